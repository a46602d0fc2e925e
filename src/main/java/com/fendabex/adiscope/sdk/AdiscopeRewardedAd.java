/*
 * Static rewarded-video entry points, each forwarding to the RewardedVideoManager singleton. load
 * and isLoaded are keyed by unit id, while show takes no id, so the manager chooses which unit is
 * shown.
 */
package com.fendabex.adiscope.sdk;

import com.fendabex.adiscope.reward.RewardedVideoAdListener;

import mediation.RewardedVideoManager;

public class AdiscopeRewardedAd {

    public static boolean isLoaded(final String unitId){
        return RewardedVideoManager.getInstance().isLoaded(unitId);
    }

    public static void load(final String unitId){
        RewardedVideoManager.getInstance().load(unitId);
    }

    public static boolean show(){
        return RewardedVideoManager.getInstance().show();
    }

    public static void setRewardedVideoAdListener(final RewardedVideoAdListener adListener){
        RewardedVideoManager.getInstance().setRewardedVideoAdListener(adListener);
    }


}
