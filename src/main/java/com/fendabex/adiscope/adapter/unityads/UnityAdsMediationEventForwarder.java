/*
 * Converts Unity Ads SDK callbacks for initialization, load and show into calls on the
 * adapter-level listeners that the base forwarder holds. Each getter creates its SDK listener on
 * first use and caches it in a base-class field, so every later init, load or show call on this
 * forwarder shares that one instance. Each callback delivers its event only when the matching
 * adapter listener is non-null; otherwise the event is dropped.
 */
package com.fendabex.adiscope.adapter.unityads;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder;
import com.fendabex.adiscope.reward.RewardItem;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsMediationEventForwarder extends AbsMediationEventForwarder<IUnityAdsInitializationListener, IUnityAdsLoadListener, IUnityAdsShowListener, Void> {

    public UnityAdsMediationEventForwarder(Activity activity) {
        super(activity);
    }

    @Override
    public IUnityAdsInitializationListener getNetworkInitListener() {

        // The listener is created once and reused, so later calls to UnityAds.initialize report to
        // the same object.
        if (networkInitListener==null)           {
            networkInitListener = new IUnityAdsInitializationListener() {

                @Override
                public void onInitializationComplete() {
                    // The SDK's error type and message are discarded; the adapter sees only true
                    // or false.
                    if (initAdapterListener != null)
                        initAdapterListener.onResultInit(true);
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {

                    if (initAdapterListener != null)
                        initAdapterListener.onResultInit(false);
                }
            };
        }
       return networkInitListener;
    }

    @Override
    public IUnityAdsLoadListener getNetworkLoadListener() {
        if (networkLoadListener==null)           {

            networkLoadListener = new IUnityAdsLoadListener() {
                @Override
                public void onUnityAdsAdLoaded(String placementId) {
                    if (loadAdapterListener != null)
                        loadAdapterListener.onSuccessLoad(placementId);
                }

                @Override
                public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError loadError, String message) {
                    int resultCode;

                    if (loadAdapterListener != null) {

                        Bundle bundle = new Bundle();
                        bundle.putString("network_desc", message);
                        bundle.putInt("network_error_code", loadError.ordinal());
                        // NO_FILL maps to RESULT_NO_FILL and every other load error to
                        // RESULT_COMMON_FAIL, stored under "result". Both cases pass
                        // AdiscopeError.NO_FILL, so only the "result" entry tells them apart.
                        if(loadError.ordinal() == UnityAds.UnityAdsLoadError.NO_FILL.ordinal()) {
                            resultCode = AdiscopeNetworkResult.RESULT_NO_FILL;
                            bundle.putInt("result", resultCode);
                        } else {
                            resultCode = AdiscopeNetworkResult.RESULT_COMMON_FAIL;
                            bundle.putInt("result", resultCode);
                        }

                        loadAdapterListener.onFailedLoad(AdiscopeError.NO_FILL, bundle);
                    }
                }
            };
        }
        return networkLoadListener;
    }

    @Override
    public IUnityAdsShowListener getNetworkShowListener() {
        if (networkShowListener == null) {
            networkShowListener = new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placement, UnityAds.UnityAdsShowError unityAdsShowError, String message) {

                    Bundle bundle = new Bundle();
                    // The description is the error constant's name, a hyphen, then the SDK
                    // message.
                    bundle.putString("network_desc", unityAdsShowError.name() + "-" + message);
                    bundle.putInt("network_error_code", unityAdsShowError.ordinal());

                    if (showAdapterListener != null) {
                        showAdapterListener.onAdShowFailed(AdiscopeError.MEDIATION_ERROR, bundle);
                    }
                }

                @Override
                public void onUnityAdsShowStart(String placement) {
                    if (showAdapterListener != null) {
                        showAdapterListener.onAdOpened();
                    }
                }

                @Override
                public void onUnityAdsShowClick(String placement) {
                    if (showAdapterListener != null) {
                        showAdapterListener.onAdClick();
                    }
                }

                @Override
                public void onUnityAdsShowComplete(String placement, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {

                    if (showAdapterListener != null) {

                        // A reward is sent only for the COMPLETED state, and it comes before
                        // onAdClosed. Any other completion state closes without a reward.
                        if (unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                            // Each completed view gives a fixed reward with an empty type and an
                            // amount of 1.
                            showAdapterListener.onRewarded(new RewardItem() {

                                @Override
                                public String getType() {
                                    return "";
                                }

                                @Override
                                public long getAmount() {
                                    return 1;
                                }
                            });
                        }

                        showAdapterListener.onAdClosed();
                    }
                }
            };
        }
            return networkShowListener;
    }
}
