/*
 * Adapts Google Ad Manager interstitials to the mediation interface. initializeInterstitial stores
 * the activity, listener and server parameters. loadInterstitial then applies child-directed
 * request settings, checks or starts the Mobile Ads SDK, reports initialization success once and
 * requests an ad for the instance's placement id. Loaded ads go into a per-unit map that
 * isLoadedInterstitial reads and showInterstitial consumes. Load and full-screen events are
 * relayed through a forwarder created for each request, while show-time failures found here go
 * straight to the stored listener. initializeInterstitial must run before any load, because the
 * load path reads the stored bundle, activity and listener.
 */
package com.fendabex.adiscope.adapter.admob;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener;
import com.fendabex.adiscope.util.OpenLogger;
import com.fendabex.adiscope.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Interstitial adapter for Google Ad Manager via the Mobile Ads SDK. It keeps at most one loaded
 * ad per ad unit id in mInterstitialMap and drops the shown unit's ad after every show attempt
 * that gets past the foreground check.
 */
public class AdmanagerAdapter implements MediationInterstitialAdAdapter {

    /**
     * Server-parameter key names: getInterstitialPlacementId returns UNIT_ID, and
     * initRequestConfig reads CHILD_YN from the stored bundle.
     */
    private static final String UNIT_ID = "ad_unit_id";
    private static final String CHILD_YN = "child_yn";
    private Activity mActivity;

    private MediationInterstitialAdListener mInterstitialListener;
    /**
     * Keyed by getPlacementId(). An entry exists only after onAdLoaded, and it is removed by
     * showInterstitial, so a cached ad can be shown once at most.
     */
    private final Map<String, InterstitialAd> mInterstitialMap = new HashMap<>();
    /**
     * Set once initialization success has been reported to the listener, and never cleared
     * afterwards; isInitializedInterstitial returns it as is.
     */
    private boolean isInitializedInterstitial;
    private Bundle mServerParameters;
    /**
     * Ensures onInitializationSucceeded is reported only once. isSDKInitialized also sets it; an
     * SDK already found READY there is reported through isInitializedInterstitial instead.
     */
    private boolean isInitialized = false;

    /**
     * Empty: this adapter does not use the trace id.
     */
    @Override
    public void setAdiscopeTraceId(String traceId) {
    }

    @Override
    public void initializeInterstitial(Activity activity, MediationInterstitialAdListener listener, Bundle serverParameters) {
        mActivity = activity;
        mInterstitialListener = listener;
        mServerParameters = serverParameters;
    }

    @Override
    public boolean isInitializedInterstitial() {
        return isInitializedInterstitial;
    }

    @Override
    public void loadInterstitialCancel(InterstitialInfo.InstanceMeta instanceMeta) {
    }

    @Override
    public boolean isLoadedInterstitial(InterstitialInfo.InstanceMeta instanceMeta) {
        // A failed load adds no entry, so this stays false until a later load for the same unit
        // succeeds.
        return mInterstitialMap.containsKey(instanceMeta.getPlacementId());
    }

    /**
     * Reads the Mobile Ads SDK's own adapter entry from the initialization status map and treats
     * only the READY state as initialized. Any exception while fetching or reading that status
     * makes the method return false.
     */
    public boolean isSDKInitialized() {
        boolean isReady = false;
        try {
            InitializationStatus initializationStatus = MobileAds.getInitializationStatus();
            Map<String, AdapterStatus> map = initializationStatus.getAdapterStatusMap();
            AdapterStatus status = map.get("com.google.android.gms.ads.MobileAds");
            AdapterStatus.State state = status.getInitializationState();
            isReady = state == AdapterStatus.State.READY;
            isInitialized = isReady;
        } catch (Exception e) {
            return isReady;
        }
        return isReady;
    }

    @Override
    public void loadInterstitial(final InterstitialInfo.InstanceMeta instanceMeta) {
        // Runs before the SDK check on every load, so the global request configuration is in place
        // before any ad request that follows. It reads mServerParameters, so
        // initializeInterstitial must have been called first.
        initRequestConfig(mServerParameters);
        // Fast path: the SDK is already READY, so the one-time success report and the ad request
        // both happen synchronously within this call.
        if (isSDKInitialized()) {
            if (!isInitializedInterstitial) {
                isInitializedInterstitial = true;
                mInterstitialListener.onInitializationSucceeded(AdmanagerAdapter.this, instanceMeta);
            }
            _loadInterstitial(instanceMeta);
        } else {
            // Otherwise the SDK is started and the rest continues in the completion callback,
            // which judges the outcome by the same READY check on the Mobile Ads adapter entry.
            MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                    boolean isReady = false;
                    AdapterStatus admobStatus = status.getAdapterStatusMap().get("com.google.android.gms.ads.MobileAds");
                    if (admobStatus.getInitializationState().equals(AdapterStatus.State.READY)) {
                        isReady = true;

                        // This guard stops a success report that was already sent, or marked by
                        // isSDKInitialized, from being sent again.
                        if(!isInitialized){
                            isInitializedInterstitial = true;
                            mInterstitialListener.onInitializationSucceeded(AdmanagerAdapter.this, instanceMeta);
                            isInitialized = true;
                        }
                        _loadInterstitial(instanceMeta);
                    }

                    // Any state other than READY reports failure and requests no ad; this happens
                    // on every completion that is not READY.
                    if (!isReady) {
                        mInterstitialListener.onInitializationFailed(AdmanagerAdapter.this, AdiscopeError.MEDIATION_ERROR, instanceMeta );
                    }
                }
            });
        }
    }

    private void _loadInterstitial(final InterstitialInfo.InstanceMeta instanceMeta) {
        final String adUnitId = instanceMeta.getPlacementId();
        // A null or empty placement id skips the network and reports SERVER_SETTING_ERROR in the
        // else branch.
        if (!TextUtils.isEmpty(adUnitId)) {
            InterstitialAd admanagerInterstitialAd = mInterstitialMap.get(adUnitId);
            // Only a unit with no cached ad triggers a network request; a cached ad is reported as
            // loaded again with no new request.
            if (admanagerInterstitialAd == null) {
                AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
                // A new forwarder for each request carries the unit id and instance meta. It
                // receives the load result and later the full-screen events of the ad it loaded.
                final AdMobInterstitialMediationEventForwarder forwarder
                        = new AdMobInterstitialMediationEventForwarder(mActivity, mInterstitialListener, AdmanagerAdapter.this, adUnitId);
                forwarder.setInstanceMeta(instanceMeta);
                AdManagerInterstitialAd.load(mActivity, adUnitId, adRequest,
                        new AdManagerInterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                OpenLogger.logw("admob.InterstitialAd.onAdFailedToLoad. adUnitId: " + adUnitId + ", errorCode: " + loadAdError.getCode());
                                Bundle bundle = new Bundle();
                                bundle.putString("network_desc", loadAdError.getMessage());
                                bundle.putInt("network_error_code", loadAdError.getCode());

                                // The SDK's no-fill code maps to RESULT_NO_FILL and every other
                                // code to RESULT_COMMON_FAIL. A failure leaves the map untouched.
                                if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL)
                                    bundle.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL);
                                else
                                    bundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
                                forwarder.onAdFailedToLoad(instanceMeta, AdiscopeError.MEDIATION_ERROR, bundle);
                            }

                            @Override
                            public void onAdLoaded(AdManagerInterstitialAd adManagerInterstitialAd) {
                                super.onAdLoaded(adManagerInterstitialAd);
                                OpenLogger.logw("admob.InterstitialAd.onAdLoaded. adUnitId: " + adUnitId);
                                // The callback is attached before the ad is cached and reported,
                                // so the show events are already wired when anyone can show it.
                                adManagerInterstitialAd.setFullScreenContentCallback(forwarder);
                                // Replaces any ad already stored for the same unit id.
                                mInterstitialMap.put(adUnitId, adManagerInterstitialAd);
                                forwarder.onAdLoaded(instanceMeta);
                            }
                        });
            } else {
                // Reported straight to the stored listener rather than through a forwarder, and
                // synchronously within loadInterstitial.
                mInterstitialListener.onAdLoaded(instanceMeta);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("PLACEMENT_EMPTY_ADAPTER_NAME", getName());
            // Records how many server parameters the instance carried; for example, an instance
            // whose server parameter map has three entries reports 3.
            bundle.putInt("PLACEMENT_EMPTY_ENTRY_SIZE", instanceMeta.getServerParameters().entrySet().size());
            bundle.putString("desc", AdiscopeDescription.NETWORK_LOAD_PLACEMENT_EMPTY);
            mInterstitialListener.onAdFailedToLoad(instanceMeta, AdiscopeError.SERVER_SETTING_ERROR, bundle);
        }
    }

    @Override
    public void showInterstitial(String adiscopeId, InterstitialInfo.InstanceMeta instanceMeta) {
        Bundle bundle = new Bundle();
        String placementId = instanceMeta.getPlacementId();
        // An absent key reports INTERNAL_ERROR, while a present key with a null value reports
        // MEDIATION_ERROR.
        if (mInterstitialMap.containsKey(placementId)) {
            // A show from the background is refused before anything else. This early return skips
            // the removal at the end, so the ad stays cached.
            if (!Utils.isApplicationInForeground(mActivity)) {
                bundle.putString("network_desc", "interstitial.show was called when app is in background");
                mInterstitialListener.onAdFailedToShow(instanceMeta, AdiscopeError.MEDIATION_ERROR, bundle);
                return;
            }

            InterstitialAd mInterstitialAd = mInterstitialMap.get(placementId);
            if (mInterstitialAd != null) {
                // No success is reported here; open, close and show-failure events arrive through
                // the forwarder that was set as the full-screen callback when the ad loaded.
                mInterstitialAd.show(mActivity);
            } else {
                bundle.putString("network_desc", "interstitial instant not loaded");
                mInterstitialListener.onAdFailedToShow(instanceMeta, AdiscopeError.MEDIATION_ERROR, bundle);
            }
        } else {
            bundle.putString("network_desc", "interstitial instant not found");
            mInterstitialListener.onAdFailedToShow(instanceMeta, AdiscopeError.INTERNAL_ERROR, bundle);
        }
        // Drops the ad for this unit only, whether the show succeeded or failed.
        mInterstitialMap.remove(placementId);
    }

    /**
     * Builds a global Mobile Ads request configuration from child_yn. A null or empty value gives
     * an unspecified child tag with max rating G. Exactly NO (case-sensitive) gives tag FALSE with
     * rating MA. Any other non-empty value, for example no or Y, gives tag TRUE with rating G.
     */
    private void initRequestConfig(Bundle serverParam) {
        String childYn = serverParam.getString(CHILD_YN);
        int tag = RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;
        String maxAdContentRating = RequestConfiguration.MAX_AD_CONTENT_RATING_G;

        if (!TextUtils.isEmpty(childYn)) {
            if (childYn.equals("NO")) {
                tag = RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE;
                maxAdContentRating = RequestConfiguration.MAX_AD_CONTENT_RATING_MA;
            } else {
                tag = RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE;
            }
        }

        RequestConfiguration.Builder requestBuilder = new RequestConfiguration.Builder();
        requestBuilder.setTagForChildDirectedTreatment(tag);
        requestBuilder.setMaxAdContentRating(maxAdContentRating);

        //admob 설정
        MobileAds.setRequestConfiguration(requestBuilder.build());
    }

    /**
     * The lifecycle hooks are empty, so ads in the map are kept across pause, resume and destroy.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public String getName() {
        return "admanager";
    }

    @Override
    public String getVersionName() {
        // Fixed version string reported to the mediation layer.
        return "23.5.0.0";
    }

    @Override
    public String getInterstitialPlacementId() {
        // Returns the name of the server-parameter key, not an ad unit id.
        return UNIT_ID;
    }
}
