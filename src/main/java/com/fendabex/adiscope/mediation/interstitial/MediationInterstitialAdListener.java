/*
 * Lists the events an interstitial adapter sends back: initialization, load, open, close, click
 * and show failure.
 */
package com.fendabex.adiscope.mediation.interstitial;

import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.InterstitialInfo;

/**
 * What an interstitial adapter reports to the mediation.
 */
public interface MediationInterstitialAdListener {
    /**
     * Load success and init success each come in two forms, one with the InstanceMeta and one with
     * a Bundle; an implementation must handle both.
     */
    void onAdLoaded(InterstitialInfo.InstanceMeta instanceMeta);

    void onAdLoaded(Bundle bundle);

    /**
     * Failures carry the error plus a Bundle of the network's own properties.
     */
    void onAdFailedToLoad(InterstitialInfo.InstanceMeta instanceMeta, AdiscopeError error, Bundle networkProps);

    void onAdOpened(InterstitialInfo.InstanceMeta instanceMeta);

    void onAdClosed(InterstitialInfo.InstanceMeta instanceMeta);

    void onAdClick(InterstitialInfo.InstanceMeta instanceMeta);

    void onAdFailedToShow(InterstitialInfo.InstanceMeta instanceMeta, AdiscopeError error, Bundle networkProps);

    void onInitializationSucceeded(MediationInterstitialAdAdapter adapter, InterstitialInfo.InstanceMeta instanceMeta);

    void onInitializationSucceeded(Bundle bundle);

    void onInitializationFailed(MediationInterstitialAdAdapter adapter, AdiscopeError error, InterstitialInfo.InstanceMeta instanceMeta);
}
