// Stand-in for the Chartboost SDK's Rewarded ad (the SDK is not served here): caching a non-empty location
// after the start fills; a show opens, rewards and dismisses, on the main thread.
package com.chartboost.sdk.ads;

import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

public class Rewarded {
    private final String location;
    private final RewardedCallback callback;
    private boolean cached;

    public Rewarded(String location, RewardedCallback callback) {
        this.location = location;
        this.callback = callback;
    }

    public boolean isCached() { return cached; }

    public void cache() {
        post(() -> {
            CacheError error = !Chartboost.isSdkStarted() ? new CacheError(CacheError.Code.SESSION_NOT_STARTED)
                    : location.isEmpty() ? new CacheError(CacheError.Code.INVALID_LOCATION) : null;
            cached = error == null;
            callback.onAdLoaded(new CacheEvent(location), error);
        });
    }

    /**
     * No click is ever reported in this stub, so onAdClicked never runs.
     */
    public void show() {
        post(() -> {
            ShowEvent event = new ShowEvent(location);
            callback.onAdRequestedToShow(event);
            if (!cached) {
                callback.onAdShown(event, new ShowError(ShowError.Code.NO_CACHED_AD));
                return;
            }
            cached = false;
            callback.onAdShown(event, null);
            callback.onImpressionRecorded(new ImpressionEvent(location));
            // The reward is always 1 in this stub, unlike Chartboost, where the amount is
            // configured per location.
            callback.onRewardEarned(new RewardEvent(location, 1));
            callback.onAdDismiss(new DismissEvent(location));
        });
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
