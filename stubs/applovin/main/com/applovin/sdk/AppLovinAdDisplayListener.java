// Stand-in for the legacy AppLovin SDK's AppLovinAdDisplayListener (its ad servers can't be reached here).
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
