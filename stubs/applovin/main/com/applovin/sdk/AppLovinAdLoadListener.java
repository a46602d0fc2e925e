// Stand-in for the legacy AppLovin SDK's AppLovinAdLoadListener (its ad servers can't be reached here).
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
