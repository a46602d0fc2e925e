/*
 * Defines what each interstitial network adapter provides: its identity, initialization with the
 * mediation listener and server parameters, then load, cancel, loaded check and show per instance,
 * plus lifecycle hooks.
 */
package com.fendabex.adiscope.mediation.interstitial;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.core.model.InterstitialInfo;

/**
 * A network adapter for interstitials.
 */
public interface MediationInterstitialAdAdapter {
    String getName();

    String getVersionName();

    String getInterstitialPlacementId();

    void setAdiscopeTraceId(String adiscopeTraceId);

    void initializeInterstitial(Activity activity, MediationInterstitialAdListener listener, Bundle serverParameters);

    boolean isInitializedInterstitial();

    /**
     * Load, cancel, the loaded check and show are all keyed by the InstanceMeta passed in.
     */
    void loadInterstitial(InterstitialInfo.InstanceMeta instanceMeta);

    void loadInterstitialCancel(InterstitialInfo.InstanceMeta instanceMeta);

    boolean isLoadedInterstitial(InterstitialInfo.InstanceMeta instanceMeta);

    void showInterstitial(String unitId, InterstitialInfo.InstanceMeta instanceMeta);

    void onResume();

    void onPause();

    void onDestroy();
}
