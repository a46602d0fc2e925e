/*
 * Static rewarded-interstitial entry points, each forwarding its arguments to the
 * RewardedInterstitialController singleton. Units are preloaded either by an array of ids or all
 * at once, then shown by id. show returns nothing, and getUnitStatus takes an IUnitStatus listener
 * instead of returning a value.
 */
package com.fendabex.adiscope.sdk;

import com.fendabex.adiscope.model.IUnitStatus;
import com.fendabex.adiscope.rewardedinterstitial.RewardedInterstitialAdShowListener;

import rewardedinterstitial.RewardedInterstitialController;

public class AdiscopeRewardedInterstitialAd {

    public static void setRewardedInterstitialAdListener(RewardedInterstitialAdShowListener adListener){
        RewardedInterstitialController.getInstance().setRewardedInterstitialAdListener(adListener);
    }

    public static void preloadUnit(String[] unitIds){
        RewardedInterstitialController.getInstance().preloadUnit(unitIds);
    }

    public static void preloadAll(){
        RewardedInterstitialController.getInstance().preloadAll();
    }

    public static void show(String unitId){
        RewardedInterstitialController.getInstance().show(unitId);
    }

    public static void getUnitStatus(String unitId, IUnitStatus listener){
        RewardedInterstitialController.getInstance().getUnitStatus(unitId, listener);
    }
}
