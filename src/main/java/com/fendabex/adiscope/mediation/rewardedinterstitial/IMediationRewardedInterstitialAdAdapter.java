/*
 * Defines a rewarded interstitial network adapter. Initialization has two levels:
 * initializeAdapter with the mediation listener and server parameters, then
 * initializeRewardedInterstitial for a network entry, each level with its own check.
 */
package com.fendabex.adiscope.mediation.rewardedinterstitial;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.core.model.RewardedInterstitialUnitInfo;

/**
 * A network adapter for rewarded interstitials.
 */
public interface IMediationRewardedInterstitialAdAdapter {
    String getName();

    String getVersionName();

    String getRewardedInterstitialPlacementId();

    boolean isInitializedAdapter();

    void initializeAdapter(Activity activity, IMediationRewardedInterstitialAdListener listener, Bundle serverParameters);

    boolean isInitializedRewardedInterstitial();

    void initializeRewardedInterstitial(RewardedInterstitialUnitInfo.NetworkMeta networkMeta);

    boolean isLoadedRewardedInterstitial(RewardedInterstitialUnitInfo.NetworkMeta networkMeta);

    void loadRewardedInterstitial(RewardedInterstitialUnitInfo.NetworkMeta networkMeta);

    /**
     * Unlike loading, showing needs an Activity besides the unit id.
     */
    void showRewardedInterstitial(String unitId, Activity activity, RewardedInterstitialUnitInfo.NetworkMeta networkMeta);

    void onDestroy();
}
