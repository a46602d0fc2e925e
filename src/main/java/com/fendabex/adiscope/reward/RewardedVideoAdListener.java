/*
 * Callbacks of the rewarded video API, each naming the unit; onRewarded adds the earned RewardItem
 * as an event apart from the close.
 */
package com.fendabex.adiscope.reward;

import com.fendabex.adiscope.AdiscopeError;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded(String unitId);

    void onRewardedVideoAdFailedToLoad(String unitId, AdiscopeError error);

    void onRewardedVideoAdOpened(String unitId);

    void onRewardedVideoAdClosed(String unitId);

    void onRewarded(String unitId, RewardItem rewardItem);

    void onRewardedVideoAdFailedToShow(String unitId, AdiscopeError error);
}
