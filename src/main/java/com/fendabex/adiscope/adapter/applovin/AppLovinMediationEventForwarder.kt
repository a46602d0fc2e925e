/*
 * Turns AppLovin SDK callbacks into calls on the adapter-level init, load and show listeners. Each
 * getter builds its listener once, stores it in the base-class field and returns that same object
 * afterwards, so every placement loaded or shown through this forwarder shares it. The reward path
 * spans two listeners. userRewardVerified records the amount, the currency and the verified flag,
 * and videoPlaybackEnded later reads that shared state to decide whether to pay. If an adapter
 * listener is unset, its event is dropped, but the reward flag is still updated.
 */
package com.fendabex.adiscope.adapter.applovin

import android.app.Activity
import android.os.Bundle
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdk.SdkInitializationListener
import com.fendabex.adiscope.AdiscopeError
import com.fendabex.adiscope.AdiscopeNetworkResult
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder
import com.fendabex.adiscope.reward.RewardItem
import com.fendabex.adiscope.util.Utils

class AppLovinMediationEventForwarder(activity: Activity) :
    AbsMediationEventForwarder<SdkInitializationListener, AppLovinAdLoadListener, AppLovinAdVideoPlaybackListener, AppLovinAdRewardListener>(activity) {
    /**
     * Set true only in userRewardVerified. It is cleared on every load result, on rejection and at
     * playback end, so an earlier ad's verification cannot reward the next one.
     */
    private var isRewardVerified = false
    /**
     * Parsed from the reward map's "amount" entry; it keeps its last value until the next
     * verification.
     */
    internal var mRewardedAmount: Long = 0
    internal var mRewardedUnit: String? = null

    override fun getNetworkInitListener(): SdkInitializationListener {
        if (networkInitListener == null) {
            // The reported result is the SDK instance's isEnabled at callback time, not the
            // callback's own argument.
            networkInitListener = SdkInitializationListener {
                if (initAdapterListener != null) {
                    val isInitiated = AppLovinSdk.getInstance(mActivity).isEnabled
                    initAdapterListener!!.onResultInit(isInitiated)
                }
            }
        }
        return networkInitListener!!
    }

    override fun getNetworkLoadListener(): AppLovinAdLoadListener {
        if (networkLoadListener == null) {
            networkLoadListener = object : AppLovinAdLoadListener {
                override fun adReceived(appLovinAd: AppLovinAd) {
                    isRewardVerified = false
                    if (loadAdapterListener != null) {
                        loadAdapterListener!!.onSuccessLoad()
                    }
                }

                override fun failedToReceiveAd(errorCode: Int) {
                    isRewardVerified = false
                    if (loadAdapterListener != null) {
                        // The bundle carries the raw code under "network_error_code" plus a mapped
                        // "result". For example, 204 maps to RESULT_NO_FILL, while any other code,
                        // such as -1, maps to RESULT_COMMON_FAIL. Both cases are reported as
                        // MEDIATION_ERROR.
                        val errorBundle = Bundle()
                        errorBundle.putInt("network_error_code", errorCode)
                        // 204 is AppLovin's no-fill code
                        if (errorCode == 204) {
                            errorBundle.putInt("result", AdiscopeNetworkResult.RESULT_NO_FILL)
                        } else {
                            errorBundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL)
                        }
                        loadAdapterListener!!.onFailedLoad(AdiscopeError.MEDIATION_ERROR, errorBundle)
                    }
                }
            }
        }
        return networkLoadListener!!
    }

    override fun getNetworkRewardListener(): AppLovinAdRewardListener {
        if (networkRewardListener == null) {
            networkRewardListener = object : AppLovinAdRewardListener {
                override fun userRewardVerified(appLovinAd: AppLovinAd, map: Map<String, String>) {
                    isRewardVerified = true
                    // For example, an "amount" entry of "25" becomes 25L. Missing or non-numeric
                    // text is handled by Utils.convertStringToInt.
                    mRewardedAmount = Utils.convertStringToInt(map[AppLovinAdapter.APPLOVIN_AMOUNT]).toLong()
                    mRewardedUnit = map[AppLovinAdapter.APPLOVIN_CURRENCY]
                }

                // Nothing changes here, so isRewardVerified keeps whatever userRewardVerified or
                // userRewardRejected last set.
                override fun userOverQuota(appLovinAd: AppLovinAd, map: Map<String, String>) {

                }

                override fun userRewardRejected(appLovinAd: AppLovinAd, map: Map<String, String>) {
                    isRewardVerified = false
                }

                override fun validationRequestFailed(appLovinAd: AppLovinAd, errorCode: Int) {

                }
            }
        }
        return networkRewardListener!!
    }

    override fun getNetworkShowListener(): AppLovinAdVideoPlaybackListener {
        if (networkShowListener == null) {
            networkShowListener = object : AppLovinAdVideoPlaybackListener {
                override fun videoPlaybackBegan(appLovinAd: AppLovinAd) {
                    if (showAdapterListener != null) {
                        // The ad counts as opened when video playback starts, not when show is
                        // called.
                        showAdapterListener!!.onAdOpened()
                    }
                }

                override fun videoPlaybackEnded(appLovinAd: AppLovinAd, percentViewed: Double, fullyWatched: Boolean) {
                    if (showAdapterListener != null) {
                        // A verified reward on a partial view (fullyWatched false) pays
                        // nothing.
                        if (isRewardVerified && fullyWatched) {
                            // The RewardItem reads mRewardedAmount and mRewardedUnit when its
                            // getters are called, not when it is created.
                            showAdapterListener!!.onRewarded(object : RewardItem {
                                override fun getAmount(): Long {
                                    return mRewardedAmount
                                }

                                override fun getType(): String {
                                    // This needs the verified reward map to have contained a
                                    // "currency" entry; otherwise mRewardedUnit is null and the !!
                                    // throws.
                                    return mRewardedUnit!!
                                }
                            })
                        }
                        // onAdClosed fires after any onRewarded, and whether or not a reward was
                        // paid.
                        showAdapterListener!!.onAdClosed()
                    }
                    isRewardVerified = false
                }
            }
        }
        return networkShowListener!!
    }
}
