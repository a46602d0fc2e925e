// Stand-in for Pangle's PAGInterstitialAdLoadListener (the Pangle SDK is not served here).
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdLoadListener {
    void onAdLoaded(PAGInterstitialAd ad);

    void onError(int code, String message);
}
