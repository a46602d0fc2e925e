// Stand-in for Mintegral's MBRewardVideoHandler (the SDK is not served here): a load of a non-empty unit fills
// (an empty one fails); a show opens, completes and closes with the reward, on the main thread.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MBRewardVideoHandler {
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private int mute;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) { ids = new MBridgeIds(placementId, unitId); }

    public void playVideoMute(int mute) { this.mute = mute; }

    public void setRewardVideoListener(RewardVideoListener listener) { this.listener = listener; }

    public boolean isReady() { return ready; }

    public void load() {
        post(() -> {
            if (ids.getUnitId() == null || ids.getUnitId().isEmpty()) {
                listener.onVideoLoadFail(ids, "unit id is empty, EXCEPTION_RETURN_EMPTY");
                return;
            }
            listener.onLoadSuccess(ids);
            ready = true;
            listener.onVideoLoadSuccess(ids);
        });
    }

    public void show(String userId) {
        post(() -> {
            if (!ready) {
                listener.onShowFail(ids, "no ad to show");
                return;
            }
            ready = false;
            listener.onAdShow(ids);
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(true, "Reward", "1"));
        });
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
