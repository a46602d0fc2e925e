/*
 * Adapts the rewarded ad SDK's callbacks to the adapter's init, load and show listeners held by
 * the base forwarder. Each callback reads the current adapter listener when it fires and does
 * nothing if that listener is unset. The init callback is created once and cached, while the load,
 * bid-load, show and reward callbacks are new objects on each call. Load failures from both load
 * paths share one bundle format through loadFailed.
 */
package com.fendabex.adiscope.adapter.admob;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.fendabex.adiscope.reward.RewardItem;

import java.util.HashMap;

/**
 * Relays AdMob's rewarded ad callbacks to the adapter's init, load and show listeners.
 */
public class AdMobMediationEventForwarder extends AbsMediationEventForwarder<OnInitializationCompleteListener, RewardedAdLoadCallback, FullScreenContentCallback, OnUserEarnedRewardListener> {

    public AdMobMediationEventForwarder(Activity activity) {
        super(activity);
    }

    @Override
    public OnInitializationCompleteListener getNetworkInitListener() {
        // Cached, so repeated init requests reuse the same callback object.
        if (networkInitListener == null) {
            networkInitListener = status -> {
                // Readiness comes from the entry under this key only; a missing entry counts as
                // not ready, so onResultInit gets false.
                AdapterStatus adapterStatus = status.getAdapterStatusMap().get("com.google.android.gms.ads.MobileAds");
                if (initAdapterListener != null) {
                    initAdapterListener.onResultInit(adapterStatus != null && adapterStatus.getInitializationState() == AdapterStatus.State.READY);
                }
            };
        }
        return networkInitListener;
    }

    @Override
    public RewardedAdLoadCallback getNetworkLoadListener() {
        // A fresh callback per load, unlike the cached init callback.
        return new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                if (loadAdapterListener != null) loadAdapterListener.onSuccessLoad(rewardedAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadFailed(loadAdError);
            }
        };
    }

    /** For "admobdf": the loaded ad goes on with its bid data. */
    public RewardedAdLoadCallback getNetworkLoadBidListener() {
        return new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // The bid info names the network and the loaded ad's unit id, and is handed on
                // together with the ad.
                HashMap<String, Object> biddingInfo = new HashMap<>();
                biddingInfo.put("bid_network_name", "admob");
                biddingInfo.put("bid_network_ad_unit_id", rewardedAd.getAdUnitId());
                if (loadAdapterListener != null) loadAdapterListener.onSuccessBidLoad(rewardedAd, biddingInfo);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadFailed(loadAdError);
            }
        };
    }

    private void loadFailed(LoadAdError loadAdError) {
        // With no load listener set, the failure is dropped before any bundle is built.
        if (loadAdapterListener == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("network_desc", loadAdError.getMessage());
        bundle.putInt("network_error_code", loadAdError.getCode());
        // result is RESULT_NO_FILL (4) when the SDK's code is its no-fill code, else
        // RESULT_COMMON_FAIL (0); the error passed on is MEDIATION_ERROR either way.
        bundle.putInt("result", loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL ? AdiscopeNetworkResult.RESULT_NO_FILL : AdiscopeNetworkResult.RESULT_COMMON_FAIL);
        loadAdapterListener.onFailedLoad(AdiscopeError.MEDIATION_ERROR, bundle);
    }

    @Override
    public FullScreenContentCallback getNetworkShowListener() {
        return new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                if (showAdapterListener != null) showAdapterListener.onAdClick();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (showAdapterListener != null) showAdapterListener.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Show failures carry the network's message and code but no result entry.
                if (showAdapterListener == null) return;
                Bundle bundle = new Bundle();
                bundle.putString("network_desc", adError.getMessage());
                bundle.putInt("network_error_code", adError.getCode());
                showAdapterListener.onAdShowFailed(AdiscopeError.MEDIATION_ERROR, bundle);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (showAdapterListener != null) showAdapterListener.onAdOpened();
            }
        };
    }

    @Override
    public OnUserEarnedRewardListener getNetworkRewardListener() {
        // The SDK's reward is wrapped, not copied: its amount and type are read from it on each
        // call.
        return rewardItem -> {
            if (showAdapterListener != null) showAdapterListener.onRewarded(new RewardItem() {
                @Override
                public long getAmount() { return rewardItem.getAmount(); }

                @Override
                public String getType() { return rewardItem.getType(); }
            });
        };
    }
}
