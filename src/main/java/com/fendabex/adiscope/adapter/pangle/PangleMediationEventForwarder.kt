/*
 * Connects the Pangle (PAG) SDK's init, rewarded-ad load and rewarded-ad show callbacks to the
 * Adiscope mediation listeners held by the base forwarder. Each getter builds one anonymous
 * callback the first time it is called, stores it in the base-class field and returns that same
 * instance afterwards. The adapter listeners are read only when a callback fires, so they can be
 * assigned after the callback object is handed to the SDK. A successful load first passes the ad
 * to the load listener set through setLoadListener and then signals success. Failures are reported
 * as a Bundle under MEDIATION_ERROR.
 */
package com.fendabex.adiscope.adapter.pangle

import android.app.Activity
import android.os.Bundle
import com.bytedance.sdk.openadsdk.api.init.PAGSdk.PAGInitCallback
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import com.fendabex.adiscope.AdiscopeError
import com.fendabex.adiscope.AdiscopeNetworkResult
import com.fendabex.adiscope.mediation.AbsMediationEventForwarder
import com.fendabex.adiscope.reward.RewardItem

class PangleMediationEventForwarder(activity:Activity) :
	AbsMediationEventForwarder<PAGInitCallback, PAGRewardedAdLoadListener, PAGRewardedAdInteractionListener, Void>(
		activity
	) {
	/**
	 * Receives the loaded PAGRewardedAd. It stays null until setLoadListener is called; while it
	 * is null, a loaded ad is dropped but success is still reported to loadAdapterListener.
	 */
	private var loadListener : PangleAdapter.PangleLoadListener? = null

	/**
	 * The init callback keeps only the outcome. The code and message from fail are discarded, and
	 * the adapter receives just true or false.
	 */
	override fun getNetworkInitListener(): PAGInitCallback {
		if (networkInitListener == null)
			networkInitListener = object : PAGInitCallback{
				override fun fail(code: Int, message: String?) {
					if (initAdapterListener != null) initAdapterListener.onResultInit(false)
				}

				override fun success() {
					if (initAdapterListener != null) initAdapterListener.onResultInit(true)
				}
			}
		return networkInitListener as PAGInitCallback
	}

	override fun getNetworkLoadListener(): PAGRewardedAdLoadListener {
		if (networkLoadListener == null) networkLoadListener =
			object: PAGRewardedAdLoadListener {
				override fun onAdLoaded(rewardAd: PAGRewardedAd?) {
					if (loadAdapterListener != null) {
						// A success callback that carries a null ad is turned into a load failure.
						// Its bundle has only "network_desc" set to "PAG_REWARD_EMPTY", with no
						// "result" or "network_error_code" keys.
						if (rewardAd != null) {
							// The ad is handed to loadListener before onSuccessLoad, so the ad has
							// already been passed on by the time the adapter hears of success.
							loadListener?.onLoadSuccess(rewardAd)
							loadAdapterListener.onSuccessLoad()
						} else {
							val bundle = Bundle()
							bundle.putString("network_desc", "PAG_REWARD_EMPTY")
							loadAdapterListener.onFailedLoad(AdiscopeError.MEDIATION_ERROR, bundle)
						}
					}
				}

				override fun onError(code: Int, message: String?) {
					if (loadAdapterListener != null) {
						val bundle = Bundle()
						// 20001 is reported as no fill, everything else as a common failure
						val result =
							if (code == PangleAdapter.PANGLE_NO_FILL_ERROR_CODE) AdiscopeNetworkResult.RESULT_NO_FILL else AdiscopeNetworkResult.RESULT_COMMON_FAIL
						// The bundle carries "result" (no-fill or common fail), the SDK message as
						// "network_desc" and the raw code as "network_error_code". For example,
						// any code other than the no-fill constant becomes RESULT_COMMON_FAIL with
						// that code passed through.
						bundle.putInt("result", result)
						bundle.putString("network_desc", message)
						bundle.putInt("network_error_code", code)
						loadAdapterListener.onFailedLoad(AdiscopeError.MEDIATION_ERROR, bundle)
					}
				}
			}
		return networkLoadListener as PAGRewardedAdLoadListener
	}

	override fun getNetworkShowListener(): PAGRewardedAdInteractionListener {
		if (networkShowListener == null) networkShowListener =
			object : PAGRewardedAdInteractionListener{
				override fun onAdShowed() {
					showAdapterListener?.onAdOpened()
				}

				override fun onAdClicked() {
					showAdapterListener?.onAdClick()
				}

				override fun onAdDismissed() {
					showAdapterListener?.onAdClosed()
				}

				override fun onUserEarnedReward(rewardItem: PAGRewardItem?) {
					// The RewardItem reads the PAGRewardItem each time a getter is called. A null
					// item yields type "" and amount 0.
					showAdapterListener?.onRewarded(object : RewardItem{
						override fun getType(): String {
							return rewardItem?.rewardName.orEmpty()
						}
						override fun getAmount(): Long {
							return rewardItem?.rewardAmount?.toLong() ?: 0L
						}
					})
				}

				// Reward failures are not forwarded, so showAdapterListener hears nothing in this
				// case.
				override fun onUserEarnedRewardFail(code: Int, message: String?) {
				}
			}
		return networkShowListener as PAGRewardedAdInteractionListener
	}

	/**
	 * This must be called before a load completes, or onAdLoaded has nowhere to deliver the ad.
	 */
	fun setLoadListener(pngLoadListener: PangleAdapter.PangleLoadListener) {
		loadListener = pngLoadListener
	}

	/**
	 * Only delegates to the base implementation.
	 */
	override fun setUnitId(unitId: String?) {
		super.setUnitId(unitId)
	}
}
