// Stand-in for Pangle's PAGInterstitialAdInteractionListener (the Pangle SDK is not served here).
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdInteractionListener {
    void onAdShowed();

    void onAdClicked();

    void onAdDismissed();
}
