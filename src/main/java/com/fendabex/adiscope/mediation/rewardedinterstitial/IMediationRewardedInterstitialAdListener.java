/*
 * Lists the events a rewarded interstitial adapter sends back, each tied to the
 * RewardedInterstitialUnitInfo.NetworkMeta it concerns.
 */
package com.fendabex.adiscope.mediation.rewardedinterstitial;

import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.RewardedInterstitialUnitInfo;
import com.fendabex.adiscope.reward.RewardItem;

/**
 * What a rewarded interstitial adapter reports to the mediation.
 */
public interface IMediationRewardedInterstitialAdListener {
    /**
     * Load events carry only the network entry, no unit id; show events also name the unit.
     */
    void onLoaded(RewardedInterstitialUnitInfo.NetworkMeta meta);

    /**
     * Failures add the error and a Bundle of extras.
     */
    void onFailedToLoad(RewardedInterstitialUnitInfo.NetworkMeta meta, AdiscopeError error, Bundle extras);

    /**
     * Init results also hand back the adapter itself.
     */
    void onInitializationSucceeded(IMediationRewardedInterstitialAdAdapter adapter, RewardedInterstitialUnitInfo.NetworkMeta meta);

    void onInitializationFailed(IMediationRewardedInterstitialAdAdapter adapter, AdiscopeError error, RewardedInterstitialUnitInfo.NetworkMeta meta);

    void onAdOpened(String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta);

    void onAdClosed(String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta);

    void onAdClicked(String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta);

    void onAdFailedToShow(String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta, AdiscopeError error, Bundle extras);

    void onRewarded(String unitId, RewardedInterstitialUnitInfo.NetworkMeta meta, RewardItem reward);
}
