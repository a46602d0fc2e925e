/*
 * Bridges one interstitial ad's events to the mediation listener. The two load methods take the
 * instance's meta as an argument. The show events arrive here as FullScreenContentCallback calls
 * and report the meta stored by setInstanceMeta.
 */
package com.fendabex.adiscope.adapter.admob;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * One interstitial load of AdMob or Ad Manager: reports its load result, then serves as the ad's
 * content callback and reports its show events for the same instance.
 */
public class AdMobInterstitialMediationEventForwarder extends FullScreenContentCallback {
    private final Activity activity;
    private final MediationInterstitialAdListener listener;
    private final MediationInterstitialAdAdapter adapter;
    private final String adUnitId;
    /**
     * Stored for the show callbacks below; until setInstanceMeta runs, they pass null to the
     * listener.
     */
    private InterstitialInfo.InstanceMeta instanceMeta;

    public AdMobInterstitialMediationEventForwarder(Activity activity, MediationInterstitialAdListener listener, MediationInterstitialAdAdapter adapter, String adUnitId) {
        this.activity = activity;
        this.listener = listener;
        this.adapter = adapter;
        this.adUnitId = adUnitId;
    }

    public void setInstanceMeta(InterstitialInfo.InstanceMeta instanceMeta) {
        this.instanceMeta = instanceMeta;
    }

    public void onAdLoaded(InterstitialInfo.InstanceMeta instanceMeta) {
        listener.onAdLoaded(instanceMeta);
    }

    public void onAdFailedToLoad(InterstitialInfo.InstanceMeta instanceMeta, AdiscopeError error, Bundle bundle) {
        listener.onAdFailedToLoad(instanceMeta, error, bundle);
    }

    @Override
    public void onAdClicked() {
        listener.onAdClick(instanceMeta);
    }

    /**
     * Dismissal of the full-screen content is reported as the ad closing.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        listener.onAdClosed(instanceMeta);
    }

    /**
     * The network's message and code go into the bundle, and the error passed on is always
     * MEDIATION_ERROR.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Bundle bundle = new Bundle();
        bundle.putString("network_desc", adError.getMessage());
        bundle.putInt("network_error_code", adError.getCode());
        listener.onAdFailedToShow(instanceMeta, AdiscopeError.MEDIATION_ERROR, bundle);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // The full-screen content showing is reported as the ad opening.
        listener.onAdOpened(instanceMeta);
    }
}
