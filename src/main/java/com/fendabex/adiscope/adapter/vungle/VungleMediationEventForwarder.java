/*
 * Turns Vungle SDK callbacks into the base forwarder's adapter-level calls for rewarded video.
 * Each getter builds its listener lazily and caches it in an inherited field, so every SDK init
 * and rewarded ad started with this forwarder shares the same listener instance. The listeners
 * forward to initAdapterListener, loadAdapterListener and showAdapterListener. While a target is
 * null, its events are dropped rather than queued.
 */
package com.fendabex.adiscope.adapter.vungle;

import android.app.Activity;
import android.os.Bundle;

import com.fendabex.adiscope.AdiscopeError;
import com.fendabex.adiscope.AdiscopeNetworkResult;
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder;
import com.fendabex.adiscope.reward.RewardItem;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleError;

/**
 * Only the init and load listener type parameters are used by the methods here.
 */
public class VungleMediationEventForwarder extends AbsMediationEventForwarder<InitializationListener, RewardedAdListener, Void, Void> {

    public VungleMediationEventForwarder(Activity activity) {
        super(activity);
    }

    @Override
    public InitializationListener getNetworkInitListener() {
        // Created on the first call and reused afterwards, so repeated init calls all share one
        // listener.
        if (networkInitListener == null) {
            networkInitListener = new InitializationListener() {
                @Override
                public void onSuccess() {
                    if (initAdapterListener != null) {
                        // Reports only true or false; the VungleError detail is not passed on.
                        initAdapterListener.onResultInit(true);
                    }
                }

                @Override
                public void onError(VungleError vungleError) {
                    if (initAdapterListener != null) {
                        initAdapterListener.onResultInit(false);
                    }
                }
            };
        }
        return networkInitListener;
    }

    @Override
    public RewardedAdListener getNetworkLoadListener() {
        if (networkLoadListener == null) {
            networkLoadListener = new RewardedAdListener() {
                @Override
                public void onAdLoaded(BaseAd baseAd) {
                    // Passes the SDK's own loaded BaseAd object through to the load listener.
                    if (loadAdapterListener != null) loadAdapterListener.onSuccessLoad(baseAd);
                }

                @Override
                public void onAdStart(BaseAd baseAd) {
                    // onAdStart is treated as the open event.
                    if (showAdapterListener != null) showAdapterListener.onAdOpened();
                }


                @Override
                public void onAdEnd(BaseAd baseAd) {
                    if (showAdapterListener != null) {
                        showAdapterListener.onAdClosed();
                    }
                }

                @Override
                public void onAdLeftApplication(BaseAd baseAd) {

                }

                @Override
                public void onAdClicked(BaseAd baseAd) {
                    if (showAdapterListener != null) {
                        showAdapterListener.onAdClick();
                    }
                }

                @Override
                public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError) {
                    // The bundle is built only when a load listener exists, and any code other
                    // than 10001 maps to RESULT_COMMON_FAIL.
                    if (loadAdapterListener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("network_desc", vungleError.getLocalizedMessage());
                        bundle.putInt("network_error_code", vungleError.getCode());
                        // 10001: no ad served
                        if (vungleError.getCode() == 10001) bundle.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL);
                        else bundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL);
                        loadAdapterListener.onFailedLoad(AdiscopeError.MEDIATION_ERROR, bundle);
                    }
                }

                @Override
                public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
                    // Unlike the load-failure bundle, this one carries no result entry and uses
                    // getMessage rather than getLocalizedMessage.
                    Bundle bundle = new Bundle();
                    bundle.putInt("network_error_code", vungleError.getCode());
                    bundle.putString("network_desc", vungleError.getMessage());
                    if (showAdapterListener != null) {
                        showAdapterListener.onAdShowFailed(AdiscopeError.MEDIATION_ERROR, bundle);
                    }
                }

                @Override
                public void onAdImpression(BaseAd baseAd) {
                }

                @Override
                public void onAdRewarded(BaseAd baseAd) {
                    // Each rewarded callback grants a new reward item with a fixed amount of 1.
                    if (showAdapterListener != null) {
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
                }
            };
        }
        return networkLoadListener;
    }
}
