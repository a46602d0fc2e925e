/*
 * Defines the three listener types a forwarder calls back on, one per phase: init, load and show.
 */
package com.fendabex.adiscope.mediation;

import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.reward.RewardItem;

import java.util.HashMap;

/**
 * The listeners through which a forwarder hands a network's init, load and show events to its
 * adapter.
 */
public interface MediationEventForwardInterface {

    /**
     * The second form also passes a map of status strings.
     */
    interface onInitListener {
        void onResultInit(boolean success);

        void onResultInit(boolean success, HashMap<String, String> initStatus);
    }

    /**
     * RV is the loaded ad's type; onSuccessLoad comes with or without the ad, and onSuccessBidLoad
     * adds bidding details.
     */
    interface onLoadListener<RV> {
        void onFailedLoad(AdiscopeError error, Bundle errorMap);

        void onSuccessLoad();

        void onSuccessLoad(RV ad);

        void onSuccessBidLoad(RV ad, HashMap<String, Object> biddingInfo);
    }

    interface onShowListener {
        void onAdClick();

        void onAdClosed();

        void onAdOpened();

        void onAdShowFailed(AdiscopeError error, Bundle errorMap);

        void onRewarded(RewardItem rewardItem);
    }
}
