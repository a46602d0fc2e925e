// Stand-in for the Vungle (Liftoff) SDK's RewardedAdListener (the SDK is not served here).
package com.vungle.ads;

public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd ad);
}
