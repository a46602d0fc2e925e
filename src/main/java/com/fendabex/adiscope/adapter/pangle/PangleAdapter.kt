/*
 * Connects the Pangle (PAG) SDK to the mediation layer for two ad types. Rewarded video runs
 * through the base adapter and PangleMediationEventForwarder: sdkInitialize checks the "app_id"
 * setting and starts the SDK, loadPlacement stores loaded ads in mRewardVideoMap by placement id,
 * and showPlacement attaches the forwarder's show listener. Interstitials are handled here
 * directly. initializeInterstitial stores the activity, listener and parameters, then
 * loadInterstitial starts the SDK if needed using the "appId" setting and keeps loaded ads in
 * mInterstitialMap. showInterstitial removes an ad from that map before showing it, so each loaded
 * interstitial can be shown once.
 */
package com.fendabex.adiscope.adapter.pangle

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.fendabex.adiscope.AdiscopeDescription
import com.fendabex.adiscope.AdiscopeError
import com.fendabex.adiscope.AdiscopeNetworkResult
import com.fendabex.adiscope.core.model.InterstitialInfo
import com.fendabex.adiscope.core.model.MediaInfo
import com.fendabex.adiscope.core.model.UnitInfo
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener

import java.util.HashMap

class PangleAdapter : AbsMediationRewardedVideoAdAdapter<PangleMediationEventForwarder, PAGRewardedAd>(),
    MediationInterstitialAdAdapter {

    private var isInterstitialInitialize = false
    private val mDangerousPermissions: Array<String> = arrayOf()
    /**
     * Maps placement id to its loaded interstitial. A later load for the same placement replaces
     * the earlier ad, and showing removes the entry.
     */
    private val mInterstitialMap = HashMap<String, PAGInterstitialAd>()
    private var mInterstitialListener: MediationInterstitialAdListener? = null

    private var mServerParameters: Bundle? = null

    /**
     * True only when the "app_id" key is absent or null. An empty string counts as present.
     */
    private fun isEmptySettingValue(): Boolean {
        return mInitServerParameters.getString(APP_ID_FOR_RV) == null
    }

    override fun getMediationEventForwarder(): PangleMediationEventForwarder {
        return PangleMediationEventForwarder(mActivity)
    }

    override fun getName(): String {
        return NETWORK_NAME
    }

    override fun getVersionName(): String {
        return "6.3.0.4.0"
    }

    override fun getPlacementIdKey(): String {
        return PLACEMENT_ID
    }

    /**
     * A null or empty placement id never reaches the SDK. It is reported as SERVER_SETTING_ERROR,
     * with the adapter name and the number of server parameter entries in the bundle.
     */
    private fun _loadInterstitial(instanceMeta: InterstitialInfo.InstanceMeta) {
        val placementId = instanceMeta.placementId
        if (!TextUtils.isEmpty(placementId)) {
            PAGInterstitialAd.loadAd(
                placementId,
                PAGInterstitialRequest(),
                object : PAGInterstitialAdLoadListener {
                    // For example, code 20001 (PANGLE_NO_FILL_ERROR_CODE) is reported as
                    // RESULT_NO_FILL, and any other code as RESULT_COMMON_FAIL.
                    override fun onError(code: Int, message: String) {
                        val bundle = Bundle()
                        bundle.putString("network_desc", message)
                        bundle.putInt("network_error_code", code)
                        bundle.putInt(
                            "result", if (code == PANGLE_NO_FILL_ERROR_CODE) {
                                AdiscopeNetworkResult.RESULT_NO_FILL
                            } else {
                                AdiscopeNetworkResult.RESULT_COMMON_FAIL
                            }
                        )
                        // Requires initializeInterstitial to have set the listener before any
                        // load.
                        mInterstitialListener!!.onAdFailedToLoad(
                            instanceMeta,
                            AdiscopeError.MEDIATION_ERROR,
                            bundle
                        )
                    }

                    override fun onAdLoaded(interstitialAd: PAGInterstitialAd) {
                        mInterstitialMap[placementId] = interstitialAd
                        mInterstitialListener?.onAdLoaded(instanceMeta)
                    }
                })
        } else {
            val bundle = Bundle()
            bundle.putString("PLACEMENT_EMPTY_ADAPTER_NAME", getName())
            bundle.putInt(
                "PLACEMENT_EMPTY_ENTRY_SIZE",
                instanceMeta.serverParameters.entries.size
            )
            bundle.putString(
                "desc",
                AdiscopeDescription.NETWORK_LOAD_PLACEMENT_EMPTY
            )
            mInterstitialListener!!.onAdFailedToLoad(
                instanceMeta,
                AdiscopeError.SERVER_SETTING_ERROR,
                bundle
            )
        }
    }

    /**
     * Callers run isEmptySettingValue first, so the "app_id" value read here is non-null. Init
     * results go to the forwarder's init listener.
     */
    private fun _sdkInitialize() {
        val appId = mInitServerParameters.getString(APP_ID_FOR_RV)

        val pagConfig = PAGConfig.Builder().appId(appId).supportMultiProcess(false).build()
        PAGSdk.init(mActivity, pagConfig, mForwarder.getNetworkInitListener())
    }

    override fun getRequiredPermissions(): Array<String> {
        return mDangerousPermissions
    }

    override fun onDestroy() {}

    override fun onPause() {}

    override fun onResume() {}

    /**
     * Both sdkInitialize overloads share the same flow and differ only in the failure callback. On
     * a missing app id, the load event waiter is destroyed, the failure is reported, and the SDK
     * is not initialized.
     */
    override fun sdkInitialize(mediaNetworkMeta: MediaInfo.NetworkMeta) {
        if (isEmptySettingValue()) {
            destroyLoadEventWaiter()
            mMediationRewardedVideoAdListener.onInitNetworkInitializedFail(
                AdiscopeError.SERVER_SETTING_ERROR,
                null,
                mediaNetworkMeta
            )
            return
        }

        _sdkInitialize()
    }

    override fun initializeInterstitial(
        activity: Activity,
        listener: MediationInterstitialAdListener,
        serverParameters: Bundle
    ) {
        // Must run before loadInterstitial or showInterstitial, which depend on the activity,
        // listener and parameters stored here.
        mActivity = activity
        mInterstitialListener = listener
        mServerParameters = serverParameters
    }

    override fun getInterstitialPlacementId(): String {
        return PLACEMENT_ID
    }

    override fun isLoadedInterstitial(instanceMeta: InterstitialInfo.InstanceMeta): Boolean {
        return mInterstitialMap[instanceMeta.placementId] != null
    }

    /**
     * If the SDK is not yet initialized, it is started with the interstitial "appId" value. A
     * missing or empty value reports onInitializationFailed without calling the SDK. A successful
     * start reports success and then loads. Any SDK failure code is reported as
     * SERVER_SETTING_ERROR. If the SDK is already initialized, the load runs at once.
     */
    override fun loadInterstitial(instanceMeta: InterstitialInfo.InstanceMeta) {
        if (!PAGSdk.isInitSuccess()) {
            val appID = mServerParameters?.getString(APP_ID_FOR_INTERSTITIAL) ?: ""
            val pagConfig = PAGConfig.Builder().appId(appID).supportMultiProcess(false).build()
            if (TextUtils.isEmpty(appID)) {
                mInterstitialListener?.onInitializationFailed(
                    this,
                    AdiscopeError.SERVER_SETTING_ERROR,
                    instanceMeta
                )
                return
            }
            PAGSdk.init(mActivity, pagConfig, object : PAGSdk.PAGInitCallback {
                override fun success() {
                    isInterstitialInitialize = true
                    mInterstitialListener?.onInitializationSucceeded(
                        this@PangleAdapter,
                        instanceMeta
                    )
                    _loadInterstitial(instanceMeta)
                }

                override fun fail(code: Int, msg: String?) {
                    mInterstitialListener?.onInitializationFailed(
                        this@PangleAdapter,
                        AdiscopeError.SERVER_SETTING_ERROR,
                        instanceMeta
                    )
                }
            })
        } else {
            _loadInterstitial(instanceMeta)
        }
    }

    override fun loadInterstitialCancel(instanceMeta: InterstitialInfo.InstanceMeta) {}

    override fun isInitializedInterstitial(): Boolean {
        return PAGSdk.isInitSuccess()
    }

    /**
     * If no ad is stored for the placement, nothing is shown and no callback fires. Clicks are not
     * forwarded, and only open and close are reported.
     */
    override fun showInterstitial(unitId: String, instanceMeta: InterstitialInfo.InstanceMeta) {
        val placementId = instanceMeta.placementId
        mInterstitialMap.remove(placementId)?.let {
            it.setAdInteractionListener(object : PAGInterstitialAdInteractionListener {
                override fun onAdShowed() {
                    mInterstitialListener?.onAdOpened(instanceMeta)
                }

                override fun onAdClicked() {}

                override fun onAdDismissed() {
                    mInterstitialListener?.onAdClosed(instanceMeta)
                }
            })
            it.show(mActivity)
        }
    }

    override fun isSDKInitialized(): Boolean {
        return PAGSdk.isInitSuccess()
    }

    override fun sdkInitialize(meta: UnitInfo.NetworkMeta) {
        if (isEmptySettingValue()) {
            destroyLoadEventWaiter()
            mMediationRewardedVideoAdListener.onInitializationFailed(
                this,
                AdiscopeError.SERVER_SETTING_ERROR,
                meta
            )
            return
        }

        _sdkInitialize()
    }

    /**
     * A missing placement id becomes "". The load listener is set on the forwarder before the
     * request is sent, and it stores a loaded ad in mRewardVideoMap under this placement id.
     */
    override fun loadPlacement(networkMeta: UnitInfo.NetworkMeta) {
        val placementId = networkMeta.serverParameters[getPlacementIdKey()] as String? ?: ""
        mForwarder.setLoadListener(object : PangleLoadListener {
            override fun onLoadSuccess(item: PAGRewardedAd) {
                mRewardVideoMap[placementId] = item
            }
        })

        val request = PAGRewardedRequest()
        val hashMap: MutableMap<String, Any> = HashMap()
        // The request's extra info carries mAdiscopeTraceId under the "media_extra" key.
        hashMap[PARAMS_KEY_MEDIA_EXTRA] = mAdiscopeTraceId
        request.setExtraInfo(hashMap)
        PAGRewardedAd.loadAd(placementId, request, mForwarder.getNetworkLoadListener())
    }

    /**
     * Returns false for a null meta or a missing placement id. Otherwise it checks whether a
     * rewarded ad is stored for that placement.
     */
    override fun isLoaded(meta: UnitInfo.NetworkMeta?): Boolean {
        if (meta == null) return false
        if (meta.serverParameters[getPlacementIdKey()] as String? == null) return false
        return mRewardVideoMap.containsKey(meta.serverParameters[getPlacementIdKey()] as String?)
    }

    /**
     * With a null ad nothing happens. Otherwise the forwarder's show listener is attached before
     * show.
     */
    override fun showPlacement(rewardedAd: PAGRewardedAd?, unitId: String?, meta: UnitInfo.NetworkMeta?) {
        rewardedAd?.setAdInteractionListener(mForwarder.getNetworkShowListener())
        rewardedAd?.show(mActivity)
    }

    override fun reloadAd(meta: UnitInfo.NetworkMeta) {}

    /**
     * Lets loadPlacement receive each rewarded ad the forwarder loads, so it can be stored by
     * placement.
     */
    interface PangleLoadListener {
        fun onLoadSuccess(rewardedAd: PAGRewardedAd)
    }

    companion object {
        private const val NETWORK_NAME = "pangle"
        const val PAG_REWARD_EMPTY = "PAG_REWARD_EMPTY"
        /**
         * The rewarded and interstitial paths read the app id from different keys: "app_id" here
         * and "appId" below.
         */
        private const val APP_ID_FOR_RV = "app_id"
        private const val APP_ID_FOR_INTERSTITIAL = "appId"
        private const val PLACEMENT_ID = "placement_id"
        private const val PARAMS_KEY_MEDIA_EXTRA = "media_extra"
        const val PANGLE_NO_FILL_ERROR_CODE = 20001
        private const val PARAMS_KEY_USER_ID = "user_id"
    }
}
