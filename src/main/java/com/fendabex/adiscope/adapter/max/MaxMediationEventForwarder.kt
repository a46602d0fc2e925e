/*
 * Bridges AppLovin MAX SDK callbacks to the mediation layer's adapter listeners. The SDK
 * initialization listener is created once and cached in networkInitListener, while every call to
 * getNetworkLoadListener builds a new rewarded-ad listener. That listener sends display events
 * (click, open, close, show failure, reward) to showAdapterListener and sends load results to
 * loadAdapterListener. Error details and bid data are packed into a Bundle or HashMap under fixed
 * string keys.
 */
package com.fendabex.adiscope.adapter.max

import android.app.Activity
import android.os.Bundle

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdReviewListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.fendabex.adiscope.AdiscopeError
import com.fendabex.adiscope.AdiscopeNetworkResult
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder

import java.util.HashMap

class MaxMediationEventForwarder(activity: Activity) :
    AbsMediationEventForwarder<AppLovinSdk.SdkInitializationListener, MaxRewardedAdListener, Void?, MaxAdReviewListener>(activity) {

    private var mRewardedUnit: String? = null
    private var mRewardedAmount: Long = 0
    private var isRewardVerified = false

    /**
     * Built on first call and reused after that. The callback ignores the configuration it
     * receives and reports the SDK instance's isInitialized flag, read at the moment the callback
     * runs.
     */
    override fun getNetworkInitListener(): AppLovinSdk.SdkInitializationListener {
        if (networkInitListener == null) {
            networkInitListener = AppLovinSdk.SdkInitializationListener { config: AppLovinSdkConfiguration? ->
                initAdapterListener?.onResultInit(AppLovinSdk.getInstance(mActivity).isInitialized)
            }
        }
        return networkInitListener as AppLovinSdk.SdkInitializationListener
    }

    /**
     * Unlike the init listener, nothing caches this one, so each call returns a separate listener
     * object.
     */
    override fun getNetworkLoadListener(): MaxRewardedAdListener {
        return object : MaxRewardedAdListener {

            override fun onAdClicked(maxAd: MaxAd) {
                showAdapterListener.onAdClick()
            }

            /**
             * The show failure carries only the SDK error message. It is reported as
             * MEDIATION_ERROR, and nothing happens if showAdapterListener is null.
             */
            override fun onAdDisplayFailed(maxAd: MaxAd, maxError: MaxError) {
                showAdapterListener?.let {
                    val bundle = Bundle()
                    bundle.putString("network_desc", maxError.message)
                    it.onAdShowFailed(AdiscopeError.MEDIATION_ERROR, bundle)
                }
            }

            override fun onAdDisplayed(maxAd: MaxAd) {
                showAdapterListener.onAdOpened()
            }

            override fun onAdHidden(maxAd: MaxAd) {
                showAdapterListener.onAdClosed()
            }

            /**
             * Both the MAX error and the mediated network's error code and message go into the
             * bundle, plus a "result" value. For example, code 204 gives RESULT_NO_FILL, and any
             * other code gives RESULT_COMMON_FAIL.
             */
            override fun onAdLoadFailed(message: String, maxError: MaxError) {
                loadAdapterListener?.let {
                    val bundle = Bundle()
                    bundle.putString("network_desc", maxError.message)
                    bundle.putInt("network_error_code", maxError.code)
                    bundle.putString(
                        "bid_network_error_message",
                        maxError.mediatedNetworkErrorMessage
                    )
                    bundle.putInt("bid_network_error_code", maxError.mediatedNetworkErrorCode)
                    // 204 is MAX's no-fill error code
                    if (maxError.code == 204) {
                        bundle.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL)
                    }
                    else {
                        bundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL)
                    }
                    it.onFailedLoad(AdiscopeError.MEDIATION_ERROR, bundle)
                }
            }

            override fun onAdLoaded(maxAd: MaxAd) {
                // The network placement is used as the loaded ad's identifier, falling back to the
                // MAX ad unit id when it is null. Null string fields become "" so each key is
                // always present, while revenue is stored as the raw number.
                loadAdapterListener.onSuccessBidLoad(maxAd.networkPlacement
                    ?: maxAd.adUnitId, HashMap<String, Any>().apply {
                    put(
                        "bid_network_ad_unit_id",
                        maxAd.adUnitId ?: ""
                    )
                    put(
                        "bid_network_creative_id",
                        maxAd.creativeId ?: ""
                    )
                    put(
                        "bid_network_name",
                        maxAd.networkName ?: ""
                    )
                    put(
                        "bid_network_placement_id",
                        maxAd.networkPlacement ?: ""
                    )
                    put(
                        "bid_network_revenue",
                        maxAd.revenue
                    )
                    put(
                        "bid_network_revenue_precision",
                        maxAd.revenuePrecision ?: ""
                    )
                    // The "bid_set_aps" entry is added only when the Amazon SDK flag on MaxAdapter
                    // is set, with its value stored as a string.
                    if (MaxAdapter.amazonSdkInitialized) {
                        put(
                            "bid_set_aps",
                            MaxAdapter.amazonRVExistResult.toString()
                        )
                    }
                })
            }

            override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {
                // The MAX reward is wrapped in UserRewardedCallback before it is passed on.
                showAdapterListener.onRewarded(UserRewardedCallback(maxReward))
            }
        }
    }
}
