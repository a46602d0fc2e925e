// Stand-in for the Vungle (Liftoff) SDK's InterstitialAdListener (the SDK is not served here).
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {
}
