/*
 * Contract for rewarded interstitial ads: status lookup through a callback, preloading all or
 * listed units, one show listener, and showing a unit by id.
 */
package com.fendabex.adiscope.rewardedinterstitial;

import com.fendabex.adiscope.model.IUnitStatus;

public interface RewardedInterstitialAd {
    void getUnitStatus(String unitId, IUnitStatus listener);

    void preloadAll();

    void preloadUnit(String[] unitIds);

    void setRewardedInterstitialAdListener(RewardedInterstitialAdShowListener listener);

    void show(String unitId);
}
