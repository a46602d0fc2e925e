// Stand-in for the legacy AppLovin SDK's AppLovinAdClickListener (its ad servers can't be reached here).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
