// Stand-in for AppLovin MAX's MaxRewardedAdListener (its ad servers can't be reached here).
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
