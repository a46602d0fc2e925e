// Stand-in for the Vungle (Liftoff) SDK's RewardedAd (the SDK is not served here).
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseAd {
    private String userId;

    public RewardedAd(Context context, String placementId, AdConfig adConfig) { super(context, placementId, adConfig); }

    public void setAdListener(RewardedAdListener listener) { adListener = listener; }

    public void setUserId(String userId) { this.userId = userId; }
}
