// Stand-in for the legacy AppLovin SDK's AppLovinIncentivizedInterstitial (its ad servers can't be reached here):
// a preload of a non-empty zone fills (an empty one fails with 204); a show verifies the reward, plays, ends and hides, on the main thread.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    public AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public boolean isAdReadyToDisplay() { return ad != null; }

    public void preload(AppLovinAdLoadListener listener) {
        post(() -> {
            if (zoneId == null || zoneId.isEmpty()) {
                listener.failedToReceiveAd(204);
            } else {
                ad = new AppLovinAd() {};
                listener.adReceived(ad);
            }
        });
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        AppLovinAd shown = ad;
        ad = null;
        if (shown == null) return;
        post(() -> {
            if (displayListener != null) displayListener.adDisplayed(shown);
            if (playbackListener != null) playbackListener.videoPlaybackBegan(shown);
            // The reward here is always currency Reward and amount 1, and playback always ends at
            // 100 percent fully watched; the AppLovin SDK reports the values its server and the
            // actual playback give.
            if (rewardListener != null) {
                Map<String, String> response = new HashMap<>();
                response.put("currency", "Reward");
                response.put("amount", "1");
                rewardListener.userRewardVerified(shown, response);
            }
            if (playbackListener != null) playbackListener.videoPlaybackEnded(shown, 100, true);
            if (displayListener != null) displayListener.adHidden(shown);
        });
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
