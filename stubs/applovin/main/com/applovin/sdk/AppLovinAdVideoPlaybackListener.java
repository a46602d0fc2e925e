// Stand-in for the legacy AppLovin SDK's AppLovinAdVideoPlaybackListener (its ad servers can't be reached here).
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
