// Stand-in for Pangle's PAGInterstitialRequest (the Pangle SDK is not served here).
package com.bytedance.sdk.openadsdk.api.interstitial;

public class PAGInterstitialRequest {
}
