/*
 * Public interstitial API: load and check a unit, then show it; outcomes reach the listener.
 */
package com.fendabex.adiscope.interstitial;

public interface InterstitialAd {
    boolean isLoaded(String unitId);

    void load(String unitId);

    boolean show();

    void setInterstitialAdListener(InterstitialAdListener listener);
}
