/*
 * Adapts Audience Network's callbacks to the adapter's listeners from the base forwarder. The init
 * and load callbacks are each created once and cached. The load callback also delivers click,
 * impression, reward and close events, so the show and reward listener types are Void. Each event
 * is dropped when its adapter listener is unset.
 */
package com.fendabex.adiscope.adapter.fan;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAdListener;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder;
import com.fendabex.adiscope.reward.RewardItem;

/**
 * Relays Audience Network's callbacks to the adapter's listeners. Its rewarded video listener
 * carries the load, show and reward events alike; the reward has no type or amount of its own.
 */
public class FanMediationEventForwarder extends AbsMediationEventForwarder<AudienceNetworkAds.InitListener, RewardedVideoAdListener, Void, Void> {

    public FanMediationEventForwarder(Activity activity) {
        super(activity);
    }

    @Override
    public AudienceNetworkAds.InitListener getNetworkInitListener() {
        if (networkInitListener == null) {
            networkInitListener = result -> {
                if (initAdapterListener != null) initAdapterListener.onResultInit(result.isSuccess());
            };
        }
        return networkInitListener;
    }

    @Override
    public RewardedVideoAdListener getNetworkLoadListener() {
        // One cached instance serves every load, so each event reaches whichever adapter listeners
        // are set when it fires.
        if (networkLoadListener == null) {
            networkLoadListener = new RewardedVideoAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Errors go only to the load listener; with none set, the error is dropped.
                    if (loadAdapterListener == null) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("network_desc", adError.getErrorMessage());
                    bundle.putInt("network_error_code", adError.getErrorCode());
                    // NO_FILL_ERROR_CODE maps to RESULT_NO_FILL (4), and any other code maps to
                    // RESULT_COMMON_FAIL (0).
                    bundle.putInt("result", adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE ? AdiscopeNetworkResult.RESULT_NO_FILL : AdiscopeNetworkResult.RESULT_COMMON_FAIL);
                    loadAdapterListener.onFailedLoad(AdiscopeError.MEDIATION_ERROR, bundle);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (loadAdapterListener != null) loadAdapterListener.onSuccessLoad();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    if (showAdapterListener != null) showAdapterListener.onAdClick();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // The logged impression is what reports the ad as opened.
                    if (showAdapterListener != null) showAdapterListener.onAdOpened();
                }

                @Override
                public void onRewardedVideoCompleted() {
                    // The network gives no reward data, so a fixed item with amount 1 and an empty
                    // type is sent.
                    if (showAdapterListener != null) showAdapterListener.onRewarded(new RewardItem() {
                        @Override
                        public String getType() { return ""; }

                        @Override
                        public long getAmount() { return 1; }
                    });
                }

                @Override
                public void onRewardedVideoClosed() {
                    if (showAdapterListener != null) showAdapterListener.onAdClosed();
                }
            };
        }
        return networkLoadListener;
    }
}
