/*
 * Lists the events a rewarded video adapter sends to the mediation, from initialization through
 * load, show, click and reward.
 */
package com.fendabex.adiscope.mediation.reward;

import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.MediaInfo;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.reward.RewardItem;

/**
 * What a rewarded video adapter reports to the mediation.
 */
public interface IMediationRewardedVideoAdListener {
    /**
     * Takes the abstract adapter class, not IMediationRewardedVideoAdAdapter, so only adapters
     * extending it can be passed.
     */
    void onInitializationFailed(AbsMediationRewardedVideoAdAdapter adapter, AdiscopeError error, UnitInfo.NetworkMeta networkMeta);

    void onInitializationSucceeded(AbsMediationRewardedVideoAdAdapter adapter, UnitInfo.NetworkMeta networkMeta);

    void onInitializationSucceeded(Bundle bundle);

    /**
     * These two report the start-up network init and carry MediaInfo.NetworkMeta, unlike the
     * per-unit UnitInfo.NetworkMeta used by the other events.
     */
    void onInitNetworkInitialized(MediaInfo.NetworkMeta networkMeta);

    void onInitNetworkInitializedFail(AdiscopeError error, Bundle errorMap, MediaInfo.NetworkMeta networkMeta);

    void onAdLoaded(UnitInfo.NetworkMeta networkMeta);

    void onAdLoaded(Bundle bundle);

    void onAdFailedToLoad(UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle errorMap);

    void onAdOpened(String unitId, UnitInfo.NetworkMeta networkMeta);

    void onAdClosed(String unitId, UnitInfo.NetworkMeta networkMeta);

    void onClicked(String unitId, UnitInfo.NetworkMeta networkMeta);

    /**
     * Show-phase events name the unit and its NetworkMeta; the reward comes as a RewardItem of
     * type and amount.
     */
    void onRewarded(String unitId, UnitInfo.NetworkMeta networkMeta, RewardItem rewardItem);

    void onAdFailedToShow(String unitId, UnitInfo.NetworkMeta networkMeta, AdiscopeError error, Bundle errorMap);
}
