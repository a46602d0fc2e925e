/*
 * Connects the Unity Ads SDK to two mediation paths. Rewarded video goes through the base class,
 * which calls sdkInitialize, loadPlacement and showPlacement and gets SDK callbacks through the
 * shared listeners of UnityAdsMediationEventForwarder. Interstitials use inline listeners that
 * report straight to mInterstitialListener, so initializeInterstitial must run before
 * loadInterstitial and showInterstitial, which read the activity, listener and server parameters
 * it stores. Loaded interstitial placements are kept in mInterstitialMap. Both paths share the one
 * UnityAds initialization, and the interstitial path does not initialize again when
 * UnityAds.isInitialized() already reports true.
 */
package com.fendabex.adiscope.adapter.unityads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.ads.metadata.PlayerMetaData;

import java.util.HashMap;
import java.util.Map;

public class UnityAdsAdapter extends AbsMediationRewardedVideoAdAdapter<UnityAdsMediationEventForwarder, String> implements MediationInterstitialAdAdapter {

    /**
     * Key of the init server parameter that picks the Unity privacy mode in sdkInitialize.
     */
    public static String IS_CHILD_MEDIA = "isChildMedia";
    private static final String APP_ID = "app_id";
    private static final String PLACEMENT_ID = "placement_id";
    /**
     * The interstitial path reads its app id under this key, not under APP_ID as the rewarded path
     * does.
     */
    private static final String APP_ID_FOR_INTERSTITIAL = "appId";
    private static final String DELIMITER = ";";

    /**
     * Records that the interstitial listener has been told about initialization. The
     * already-initialized branch of loadInterstitial uses it so that onInitializationSucceeded is
     * reported there only on the first load.
     */
    private boolean isInterstitialInitialize = false;
    /**
     * Empty, so no runtime permissions are requested for this network.
     */
    private final String[] mDangerousPermissions = new String[0];
    /**
     * Used as a set, with the placement id as both key and value. An entry is added on a
     * successful interstitial load and removed when showInterstitial starts.
     */
    private final Map<String, String> mInterstitialMap = new HashMap<>();
    private Bundle mServerParameters;
    private MediationInterstitialAdListener mInterstitialListener;

    @Override
    public String getPlacementIdKey() {
        return PLACEMENT_ID;
    }

    @Override
    public String getName() {
        return "unityads";
    }

    @Override
    public String getVersionName() {
        return "4.6.1.0";
    }
    @Override
    public boolean isSDKInitialized() {
        return UnityAds.isInitialized();
    }

    @Override
    public void sdkInitialize(UnitInfo.NetworkMeta networkMeta) {
        String appId = mInitServerParameters.getString(APP_ID);
        // Bundle.getBoolean returns false for a missing key, so an absent flag gives privacy mode
        // "none".
        boolean isChildMedia = mInitServerParameters.getBoolean(IS_CHILD_MEDIA);
        // A missing or empty app id fails before any SDK call. The load waiter is torn down before
        // the init failure, then the waiting load's failure, are reported.
        if (TextUtils.isEmpty(appId)) {
            destroyLoadEventWaiter();
            mMediationRewardedVideoAdListener.onInitializationFailed(this, AdiscopeError.SERVER_SETTING_ERROR, networkMeta);
            Bundle errorMap = new Bundle();
            errorMap.putString(PARAM_KEY_DESC, AdiscopeDescription.NETWORK_INITIALIZATION_FAILED);
            loadFail(networkMeta, AdiscopeError.SERVER_SETTING_ERROR, errorMap, false);
            return;
        }

        // The privacy metadata is committed before UnityAds.initialize is called: mixed for
        // child-directed media, none otherwise.
        MetaData metaData = new MetaData(mActivity);
        if(isChildMedia) {
            metaData.set("privacy.mode", "mixed");
        } else {
            metaData.set("privacy.mode", "none");
        }
        metaData.commit();

        // The third argument turns test mode off. The result reaches the base class through the
        // forwarder's cached init listener, which reports only a boolean.
        UnityAds.initialize(mActivity.getApplicationContext(), appId, false, mForwarder.getNetworkInitListener());
    }

    @Override
    protected void showPlacement(String appId, String unitId, UnitInfo.NetworkMeta networkMeta) {
        // The placement comes from the network meta's server parameters; the appId and unitId
        // arguments are not used.
        String placementId = networkMeta.getServerParameters().get(PLACEMENT_ID);

        // The trace id is committed as the player's server id before each show, so it accompanies
        // that show.
        PlayerMetaData playerMetaData = new PlayerMetaData(mActivity);
        playerMetaData.setServerId(mAdiscopeTraceId);
        playerMetaData.commit();

        UnityAds.show(mActivity, placementId, new UnityAdsShowOptions(),  mForwarder.getNetworkShowListener());
    }

    @Override
    protected void loadPlacement(UnitInfo.NetworkMeta networkMeta) {
        // Success or failure comes back through the forwarder's shared load listener, not through
        // a per-call listener.
        UnityAds.load(networkMeta.getServerParameters().get(getPlacementIdKey()), mForwarder.getNetworkLoadListener());
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    protected UnityAdsMediationEventForwarder getMediationEventForwarder() {
        return new UnityAdsMediationEventForwarder(mActivity);
    }

    @Override
    public boolean isLoaded(UnitInfo.NetworkMeta networkMeta) {
        String placementId = networkMeta.getServerParameters().get(PLACEMENT_ID);
        // An empty or missing placement gives false without looking in the map.
        return !TextUtils.isEmpty(placementId) && mRewardVideoMap.containsKey(placementId);
    }

    @Override
    public String[] getRequiredPermissions() {
        return mDangerousPermissions;
    }

    @Override
    public void initializeInterstitial(Activity activity, MediationInterstitialAdListener listener, Bundle serverParameters) {
        // This overwrites mActivity, which the rewarded path also uses for its SDK calls.
        mActivity = activity;
        mInterstitialListener = listener;
        mServerParameters = serverParameters;
    }

    @Override
    public boolean isInitializedInterstitial() {
        // Both must hold: this path has seen initialization, and the SDK still reports itself
        // initialized.
        return isInterstitialInitialize && UnityAds.isInitialized();
    }

    @Override
    public void loadInterstitial(final InterstitialInfo.InstanceMeta im) {
        // If the SDK is not yet initialized, it is initialized with the interstitial app id. On
        // completion the flag is set, success is reported and the load follows. On failure only
        // the init failure is reported and no load is tried.
        if(!UnityAds.isInitialized()) {
            String appId = mServerParameters.getString(APP_ID_FOR_INTERSTITIAL);

            UnityAds.initialize(mActivity, appId, new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    isInterstitialInitialize = true;
                    mInterstitialListener.onInitializationSucceeded(UnityAdsAdapter.this, im);
                    _loadInterstitial(im);
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
                    mInterstitialListener.onInitializationFailed(UnityAdsAdapter.this, AdiscopeError.SERVER_SETTING_ERROR, im);
                }
            });
        } else {
            if (!isInterstitialInitialize) {
                isInterstitialInitialize = true;
                mInterstitialListener.onInitializationSucceeded(UnityAdsAdapter.this, im);
            }
            _loadInterstitial(im);
        }
    }

    @Override
    public void loadInterstitialCancel(InterstitialInfo.InstanceMeta im) {

    }

    @Override
    public boolean isLoadedInterstitial(InterstitialInfo.InstanceMeta im) {
        // True from a successful load until showInterstitial removes the entry. A failed load adds
        // nothing.
        return mInterstitialMap.containsKey(im.getPlacementId());
    }

    @Override
    public String getInterstitialPlacementId() {
        return PLACEMENT_ID;
    }

    /**
     * An empty placement fails with SERVER_SETTING_ERROR without calling the SDK. For example,
     * server parameters with 3 entries give PLACEMENT_EMPTY_ENTRY_SIZE 3 and
     * PLACEMENT_EMPTY_ADAPTER_NAME "unityads".
     */
    private void _loadInterstitial(final InterstitialInfo.InstanceMeta im) {
        final String placementId = im.getPlacementId();

        if(!TextUtils.isEmpty(placementId)){
            UnityAds.load(placementId, new IUnityAdsLoadListener() {
                @Override
                public void onUnityAdsAdLoaded(String placementId) {
                    mInterstitialMap.put(placementId, placementId);
                    mInterstitialListener.onAdLoaded(im);
                }

                @Override
                public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String msg) {
                    Bundle bundle = new Bundle();
                    bundle.putString("network_desc", msg);
                    // The error code is the position of the SDK's load-error constant in its enum.
                    bundle.putInt("network_error_code", unityAdsLoadError.ordinal());
                    mInterstitialListener.onAdFailedToLoad(im, AdiscopeError.MEDIATION_ERROR, bundle);
                }
            });
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("PLACEMENT_EMPTY_ADAPTER_NAME", getName());

            bundle.putInt("PLACEMENT_EMPTY_ENTRY_SIZE", im.getServerParameters().entrySet().size());
            bundle.putString("desc", AdiscopeDescription.NETWORK_LOAD_PLACEMENT_EMPTY);
            mInterstitialListener.onAdFailedToLoad(im, AdiscopeError.SERVER_SETTING_ERROR, bundle);
        }
    }

    @Override
    public void showInterstitial(String unitId, final InterstitialInfo.InstanceMeta im) {
        // The entry is removed before the show is requested, so isLoadedInterstitial is false from
        // here on, even if the show then fails.
        mInterstitialMap.remove(im.getPlacementId());
        UnityAds.show(mActivity, im.getPlacementId(), new UnityAdsShowOptions(), new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String msg) {
                Bundle bundle = new Bundle();
                bundle.putString("network_desc", msg);
                bundle.putInt("network_error_code", unityAdsShowError.ordinal());
                mInterstitialListener.onAdFailedToShow(im, AdiscopeError.MEDIATION_ERROR, bundle);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                mInterstitialListener.onAdOpened(im);
            }

            // Clicks are not forwarded on the interstitial path.
            @Override
            public void onUnityAdsShowClick(String placementId) {

            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                // Closing is reported for every completion state, not only for a completed view.
                mInterstitialListener.onAdClosed(im);
            }
        });
    }

}
