// Stand-in for the Vungle (Liftoff) SDK's BaseAd (the SDK is not served here): after init, a load of a
// non-empty placement fills (else error 10001 / 6); play starts, rewards (rewarded) and ends, on the main thread.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseAd {
    private final String placementId;
    protected BaseAdListener adListener;
    private boolean loaded;

    protected BaseAd(Context context, String placementId, AdConfig adConfig) { this.placementId = placementId; }

    public String getPlacementId() { return placementId; }

    public boolean canPlayAd() { return loaded; }

    public void load(String adMarkup) {
        post(() -> {
            if (!VungleAds.isInitialized()) adListener.onAdFailedToLoad(this, new VungleError(6, "SDK is not initialized"));
            else if (placementId == null || placementId.isEmpty()) adListener.onAdFailedToLoad(this, new VungleError(10001, "No fill for an empty placement"));
            else {
                loaded = true;
                adListener.onAdLoaded(this);
            }
        });
    }

    public void play(Context context) {
        post(() -> {
            if (!loaded) {
                adListener.onAdFailedToPlay(this, new VungleError(210, "Ad is not playable"));
                return;
            }
            loaded = false;
            adListener.onAdStart(this);
            adListener.onAdImpression(this);
            if (adListener instanceof RewardedAdListener) ((RewardedAdListener) adListener).onAdRewarded(this);
            adListener.onAdEnd(this);
        });
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
