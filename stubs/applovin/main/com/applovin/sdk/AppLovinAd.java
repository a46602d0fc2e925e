// Stand-in for the legacy AppLovin SDK's AppLovinAd (its ad servers can't be reached here).
package com.applovin.sdk;

public interface AppLovinAd {
}
