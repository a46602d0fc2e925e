/*
 * Serves Vungle ads both as rewarded video, through hooks of the
 * AbsMediationRewardedVideoAdAdapter base class, and as interstitials through
 * MediationInterstitialAdAdapter. The rewarded side starts the SDK with the app id from the
 * inherited init parameters and routes events through a VungleMediationEventForwarder. The
 * interstitial side uses its own bundle, listener and per-placement map of loaded ads. Both sides
 * share the process-wide VungleAds state, so whichever starts the SDK first lets the other skip
 * its init call. initializeInterstitial must run before loadInterstitial, and a shown interstitial
 * must be loaded again before its next show.
 */
package com.fendabex.adiscope.adapter.vungle;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendabex.adiscope.AdiscopeDescription;
import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.core.model.InterstitialInfo;
import com.fendabex.adiscope.core.model.MediaInfo;
import com.fendabex.adiscope.core.model.UnitInfo;
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter;
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import java.util.HashMap;
import java.util.Map;

public class VungleAdapter extends AbsMediationRewardedVideoAdAdapter<VungleMediationEventForwarder, RewardedAd> implements MediationInterstitialAdAdapter {
    /**
     * Two app-id key spellings: the rewarded path reads app_id from the inherited init parameters,
     * while the interstitial path reads appId from the bundle given to initializeInterstitial.
     */
    private static final String APP_ID_FOR_RV = "app_id";
    private static final String APP_ID_FOR_INTERSTITIAL = "appId";
    private static final String PLACEMENT_ID = "placement_id";
    private static final String PLACEMENT_IDS = "placement_ids";
    private static final String DELIMITER = ";";

    /**
     * The most recently created interstitial. Each load replaces it; the load check and show use
     * the ad stored for the given placement.
     */
    private InterstitialAd interstitialAd;
    private Bundle mServerParameters;
    private MediationInterstitialAdListener mInterstitialListener;
    /**
     * Set once interstitial initialization success has been reported; isInitializedInterstitial
     * also requires the SDK to still report itself initialized.
     */
    private boolean isInterstitialInitialize = false;
    /**
     * Filled only by a successful interstitial load, and emptied per placement by
     * showInterstitial.
     */
    private final Map<String, InterstitialAd> mInterstitialMap = new HashMap<>();
    /**
     * The rewarded ad from the latest loadPlacement call; isLoaded and showPlacement both act on
     * this one instance.
     */
    private RewardedAd rewardedAd;
    private final String[] dangerousPermissions = new String[] {
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };

    @Override
    public String getPlacementIdKey() {
        return PLACEMENT_ID;
    }

    @Override
    public String[] getRequiredPermissions() {
        return dangerousPermissions;
    }

    /**
     * Network-level init: a missing app_id first calls destroyLoadEventWaiter, then fails fast
     * with SERVER_SETTING_ERROR and a null bundle, without touching the SDK.
     */
    @Override
    public void sdkInitialize(MediaInfo.NetworkMeta network) {
        if (isEmptySettingValue()) {
            destroyLoadEventWaiter();
            mMediationRewardedVideoAdListener.onInitNetworkInitializedFail(AdiscopeError.SERVER_SETTING_ERROR, null, network);
            return;
        }
        _sdkInitialize();
    }

    /**
     * Unit-level variant: it makes the same app_id check, but reports the failure per unit through
     * onInitializationFailed.
     */
    @Override
    public void sdkInitialize(UnitInfo.NetworkMeta unit) {
        if (isEmptySettingValue()) {
            destroyLoadEventWaiter();
            mMediationRewardedVideoAdListener.onInitializationFailed(this, AdiscopeError.SERVER_SETTING_ERROR, unit);
            return;
        }
        _sdkInitialize();
    }

    private void _sdkInitialize() {
        // Success or failure comes back through the forwarder's shared init listener, which
        // reports it via onResultInit.
        VungleAds.init(mActivity.getApplicationContext(), mInitServerParameters.getString(APP_ID_FOR_RV), mForwarder.getNetworkInitListener());
    }

    private boolean isEmptySettingValue() {
        // Only a null value counts as missing.
        return mInitServerParameters.getString(APP_ID_FOR_RV) == null;
    }

    @Override
    protected void loadPlacement(UnitInfo.NetworkMeta network) {
        // A missing placement id makes this call do nothing: no ad is created and no failure is
        // reported here.
        String placementId = network.getServerParameters().get(getPlacementIdKey());
        if (placementId != null) {
            // Each call replaces the previous rewardedAd. Load results go to the forwarder's
            // shared load listener, and the trace id is passed as the user id.
            rewardedAd = new RewardedAd(mActivity.getApplicationContext(), placementId, new AdConfig());
            rewardedAd.setAdListener(mForwarder.getNetworkLoadListener());
            rewardedAd.setUserId(mAdiscopeTraceId);
            rewardedAd.load(null);
        }
    }


    @Override
    protected VungleMediationEventForwarder getMediationEventForwarder() {
        return new VungleMediationEventForwarder(mActivity);
    }

    @Override
    protected void showPlacement(RewardedAd unit, String unitId, UnitInfo.NetworkMeta network) {
        // Plays the ad held in rewardedAd, which is the one created by the latest loadPlacement.
        rewardedAd.play(mActivity.getApplicationContext());
    }

    @Override
    public void initializeInterstitial(Activity activity, MediationInterstitialAdListener mediationAdListener, Bundle serverParameters) {
        mActivity = activity;
        mInterstitialListener = mediationAdListener;
        mServerParameters = serverParameters;
    }

    @Override
    public boolean isInitializedInterstitial() {
        return isInterstitialInitialize && VungleAds.isInitialized();
    }

    @Override
    public void loadInterstitialCancel(InterstitialInfo.InstanceMeta instanceMeta) {
    }

    @Override
    public boolean isLoadedInterstitial(InterstitialInfo.InstanceMeta instanceMeta) {
        String placementId = instanceMeta.getPlacementId();
        // An empty id, or a placement that never finished loading, gives false without asking the
        // SDK.
        if(!TextUtils.isEmpty(placementId) && mInterstitialMap.containsKey(placementId)){
            // Readiness comes from the ad stored for the given placement.
            return mInterstitialMap.get(placementId).canPlayAd();
        }
        return false;
    }

    @Override
    public boolean isLoaded(UnitInfo.NetworkMeta unit) {
        boolean loaded = false;
        Map<String, String> serverParam = unit.getServerParameters();
        String placementId = serverParam.get(getPlacementIdKey());
        if (!TextUtils.isEmpty(placementId)) {
            if (mRewardVideoMap.containsKey(placementId)) {
                loaded = rewardedAd.canPlayAd();
            }
        }
        return loaded;
    }

    @Override
    public boolean isSDKInitialized() {
        return VungleAds.isInitialized();
    }

    @Override
    public void loadInterstitial(final InterstitialInfo.InstanceMeta instanceMeta) {
        // If the SDK was already started, e.g. by the rewarded path, isInterstitialInitialize is
        // set and onInitializationSucceeded sent on the first load here.
        if(!VungleAds.isInitialized()){
            // Only this path reads appId; if the rewarded path already started the SDK with
            // app_id, this value is not used.
            String appId  = mServerParameters.getString(APP_ID_FOR_INTERSTITIAL);
            VungleAds.init(mActivity.getApplicationContext(), appId, new InitializationListener() {
                @Override
                public void onSuccess() {
                    // The flag and the success report come before the first load, so the listener
                    // sees initialization before any load result.
                    isInterstitialInitialize = true;
                    mInterstitialListener.onInitializationSucceeded(VungleAdapter.this, instanceMeta);
                    _loadInterstitial(instanceMeta);
                }

                @Override
                public void onError(VungleError vungleError) {
                    // An init error is reported as SERVER_SETTING_ERROR and no load is attempted.
                    mInterstitialListener.onInitializationFailed(VungleAdapter.this, AdiscopeError.SERVER_SETTING_ERROR, instanceMeta);
                }
            });
        } else{
            if (!isInterstitialInitialize) {
                isInterstitialInitialize = true;
                mInterstitialListener.onInitializationSucceeded(VungleAdapter.this, instanceMeta);
            }
            _loadInterstitial(instanceMeta);
        }
    }


    private void _loadInterstitial(InterstitialInfo.InstanceMeta instanceMeta) {
        final String placementId = instanceMeta.getPlacementId();
        // The field is replaced before the placement check, so interstitialAd is non-null after
        // any load call, even one with an empty id.
        interstitialAd = new InterstitialAd(mActivity.getApplicationContext(), placementId, new AdConfig());
        if (!TextUtils.isEmpty(placementId)) {
            // Each load gets a new listener bound to this instanceMeta, so every event of this ad
            // is reported under the instance that requested it.
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(BaseAd baseAd) {
                    // Stores the ad under its placement, replacing any earlier one;
                    // isLoadedInterstitial and showInterstitial read this entry.
                    mInterstitialMap.put(placementId, (InterstitialAd)baseAd);
                    mInterstitialListener.onAdLoaded(instanceMeta);
                }

                @Override
                public void onAdStart(BaseAd baseAd) {
                    mInterstitialListener.onAdOpened(instanceMeta);
                }

                @Override
                public void onAdEnd(BaseAd baseAd) {
                    mInterstitialListener.onAdClosed(instanceMeta);
                }

                @Override
                public void onAdClicked(BaseAd baseAd) {
                    mInterstitialListener.onAdClick(instanceMeta);
                }

                @Override
                public void onAdLeftApplication(BaseAd baseAd) {

                }

                @Override
                public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError) {
                    // The map is not changed here, so an ad loaded earlier for this placement
                    // stays usable.
                    Bundle bundle = new Bundle();
                    bundle.putString("network_desc", vungleError.getLocalizedMessage());
                    bundle.putInt("network_error_code", vungleError.getCode());

                    // 10001: no ad served
                    if (vungleError.getCode() == 10001) bundle.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL);
                    else bundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
                    mInterstitialListener.onAdFailedToLoad(instanceMeta, AdiscopeError.MEDIATION_ERROR, bundle);
                }

                @Override
                public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
                    Bundle bundle = new Bundle();
                    bundle.putString("network_desc", vungleError.getLocalizedMessage());
                    bundle.putInt("network_error_code", vungleError.getCode());

                    // Play failures use the same code mapping, so code 10001 yields RESULT_NO_FILL
                    // even though it is sent as a show failure.
                    if (vungleError.getCode() == 10001) bundle.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL);
                    else bundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
                    mInterstitialListener.onAdFailedToShow(instanceMeta, AdiscopeError.MEDIATION_ERROR, bundle);
                }

                @Override
                public void onAdImpression(BaseAd baseAd) {

                }
            });
            interstitialAd.load(null);
        } else{
            Bundle bundle = new Bundle();
            bundle.putString("PLACEMENT_EMPTY_ADAPTER_NAME", getName());
            bundle.putInt("PLACEMENT_EMPTY_ENTRY_SIZE", instanceMeta.getServerParameters().entrySet().size());
            bundle.putString("desc", AdiscopeDescription.NETWORK_LOAD_PLACEMENT_EMPTY);
            mInterstitialListener.onAdFailedToLoad(instanceMeta, AdiscopeError.SERVER_SETTING_ERROR, bundle);
        }
    }

    @Override
    public void showInterstitial(String adiscopeId, InterstitialInfo.InstanceMeta instanceMeta) {
        // Needs some load to have run (interstitialAd non-null) and the stored ad for this
        // placement to be playable; otherwise it reports INTERNAL_ERROR.
        if (interstitialAd != null && isLoadedInterstitial(instanceMeta)) {
            // Open, close, click and play-failure events return through the listener attached when
            // this ad was loaded.
            mInterstitialMap.get(instanceMeta.getPlacementId()).play(mActivity.getApplicationContext());
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("network_desc", "interstitial instant not found");
            mInterstitialListener.onAdFailedToShow(instanceMeta, AdiscopeError.INTERNAL_ERROR, bundle);
        }
        // This placement's ad is dropped after any show attempt, so its next show needs a fresh
        // load.
        mInterstitialMap.remove(instanceMeta.getPlacementId());
    }

    /**
     * Empty lifecycle hooks; nothing is released here.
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
        return "vungle";
    }

    @Override
    public String getVersionName() {
        // Fixed version string reported to the mediation layer.
        return "7.4.2.0";
    }

    @Override
    public String getInterstitialPlacementId() {
        // Same key name as getPlacementIdKey, so both ad types read placement_id.
        return PLACEMENT_ID;
    }
}
