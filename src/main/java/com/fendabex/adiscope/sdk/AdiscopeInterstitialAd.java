/*
 * Static interstitial-ad entry points, each forwarding its arguments to the InterstitialMediator
 * singleton and returning its result. load and isLoaded take a unit id but show takes none, so the
 * mediator decides which unit is shown.
 */
package com.fendabex.adiscope.sdk;

import mediation.interstitial.InterstitialMediator;

import com.fendabex.adiscope.interstitial.InterstitialAdListener;

/**
 * Class for Interstitial Ad feature.
 */
public class AdiscopeInterstitialAd {

    public static void load(String unitId) {
        InterstitialMediator.getInstance().load(unitId);
    }

    public static boolean isLoaded(String unitId) {
        return InterstitialMediator.getInstance().isLoaded(unitId);
    }

    public static boolean show() {
        return InterstitialMediator.getInstance().show();
    }

    public static void setInterstitialAdListener(InterstitialAdListener listener) {
        InterstitialMediator.getInstance().setInterstitialAdListener(listener);
    }
}
