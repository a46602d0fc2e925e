// Part of the AppLovin MAX stand-in (its ad servers can't be reached here): what MaxRewardedAd and MaxInterstitialAd share.
// A load of a non-empty ad unit id fills, an empty one fails (code -5001); a show opens, rewards (rewarded) and hides, on the main thread.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public abstract class MaxFullscreenAd implements MaxAd {
    private final String adUnitId;
    private final Map<String, Object> extras = new HashMap<>();
    private MaxAdListener listener;
    private boolean ready;

    MaxFullscreenAd(String adUnitId) { this.adUnitId = adUnitId; }

    public void setListener(MaxAdListener listener) { this.listener = listener; }

    /**
     * Extra parameters are only stored in this stub and nothing reads them, unlike AppLovin MAX,
     * where they configure the ad.
     */
    public void setExtraParameter(String key, String value) { extras.put(key, value); }

    public void setLocalExtraParameter(String key, Object value) { extras.put(key, value); }

    public boolean isReady() { return ready; }

    public void destroy() { ready = false; }

    public void loadAd() {
        post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, new MaxError() {
                    public int getCode() { return -5001; }

                    public String getMessage() { return "Ad unit id is empty"; }

                    public int getMediatedNetworkErrorCode() { return 0; }

                    public String getMediatedNetworkErrorMessage() { return ""; }
                });
            } else {
                ready = true;
                listener.onAdLoaded(this);
            }
        });
    }

    /**
     * The activity is ignored and nothing is drawn in this stub, unlike AppLovin MAX, which shows
     * the ad full screen over it.
     */
    public void showAd(Activity activity) {
        if (!ready) return;
        ready = false;
        post(() -> {
            listener.onAdDisplayed(this);
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(this, new MaxReward() {
                    public String getLabel() { return "Reward"; }

                    public int getAmount() { return 1; }
                });
            }
            listener.onAdHidden(this);
        });
    }

    public String getAdUnitId() { return adUnitId; }

    public String getCreativeId() { return adUnitId + "-creative"; }

    public String getNetworkName() { return "AppLovin"; }

    public String getNetworkPlacement() { return adUnitId; }

    /**
     * Revenue is always 0 in this stub, unlike AppLovin MAX, where a shown ad reports its
     * estimated revenue.
     */
    public double getRevenue() { return 0; }

    public String getRevenuePrecision() { return "exact"; }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
