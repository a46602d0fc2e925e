/*
 * Receives the outcome of showing a rewarded interstitial, each event tagged with its unit id,
 * with a RewardItem on reward and an AdiscopeError when showing fails.
 */
package com.fendabex.adiscope.rewardedinterstitial;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.reward.RewardItem;

public interface RewardedInterstitialAdShowListener {
    void onRewardedInterstitialAdOpened(String unitId);

    void onRewardedInterstitialAdClosed(String unitId);

    void onRewardedInterstitialAdRewarded(String unitId, RewardItem rewardItem);

    void onRewardedInterstitialAdSkipped(String unitId);

    void onRewardedInterstitialAdFailedToShow(String unitId, AdiscopeError error);
}
