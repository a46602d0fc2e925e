/*
 * Adapts Chartboost rewarded video to the Adiscope mediation base class. Both sdkInitialize
 * overloads first check that the init server parameters hold an app id and signature. If either is
 * missing, they report SERVER_SETTING_ERROR; otherwise they start the Chartboost SDK with the
 * forwarder's init callback. loadPlacement creates and caches a Rewarded for each placement id and
 * stores it in mRewardVideoMap, which isLoaded then reads.
 */
package com.fendabex.adiscope.adapter.chartboost

import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.LoggingLevel
import com.chartboost.sdk.ads.Rewarded
import com.fendabex.adiscope.AdiscopeError
import com.fendabex.adiscope.core.model.MediaInfo
import com.fendabex.adiscope.core.model.UnitInfo
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter

class ChartboostAdapter : AbsMediationRewardedVideoAdAdapter<ChartboostMediationEventForwarder, Rewarded>() {

    companion object {
        private const val APP_ID = "app_id"
        private const val APP_SIGNATURE = "app_signature"
        private const val PLACEMENT_ID = "location"
    }

    /**
     * Empty, so getRequiredPermissions reports no dangerous permissions.
     */
    private val mDangerousPermissions: Array<String> = arrayOf()

    /**
     * Holds the most recently created Rewarded; when the parameters have no placement id,
     * loadPlacement calls cache() again on the previous instance, or on nothing if there is none.
     */
    private var rewarded: Rewarded? = null

    override fun getMediationEventForwarder(): ChartboostMediationEventForwarder {
        return ChartboostMediationEventForwarder(mActivity)
    }

    override fun getName(): String {
        return "chartboost"
    }

    override fun getVersionName(): String {
        return "9.8.2.0"
    }

    override fun getPlacementIdKey(): String {
        return PLACEMENT_ID
    }

    override fun getRequiredPermissions(): Array<String> {
        return mDangerousPermissions
    }

    override fun sdkInitialize(networkMeta: UnitInfo.NetworkMeta) {
        if (isEmptySettingValue()) {
            mMediationRewardedVideoAdListener.onInitializationFailed(
                this,
                AdiscopeError.SERVER_SETTING_ERROR,
                networkMeta
            )
            return
        }
        _sdkInitialize()
    }

    override fun sdkInitialize(mediaNetworkMeta: MediaInfo.NetworkMeta) {
        if (isEmptySettingValue()) {
            mMediationRewardedVideoAdListener.onInitNetworkInitializedFail(
                AdiscopeError.SERVER_SETTING_ERROR,
                null,
                mediaNetworkMeta
            )
            return
        }

        _sdkInitialize()
    }

    /**
     * Only reached after isEmptySettingValue returned false, which is what makes the two non-null
     * assertions hold.
     */
    private fun _sdkInitialize() {
        Chartboost.startWithAppId(
            mActivity.applicationContext,
            mInitServerParameters.getString(APP_ID)!!,
            mInitServerParameters.getString(APP_SIGNATURE)!!,
            mForwarder.networkInitListener
        )
    }

    override fun isSDKInitialized(): Boolean {
        return Chartboost.isSdkStarted()
    }

    override fun loadPlacement(networkMeta: UnitInfo.NetworkMeta) {
        // The placement id is read under the "location" key, and each load replaces the map entry
        // for that id with a new instance.
        networkMeta.serverParameters[placementIdKey]?.let { unitId ->
            rewarded = Rewarded(unitId, mForwarder.networkRewardListener)
            mRewardVideoMap[unitId] = rewarded
        }

        rewarded?.cache()
    }

    override fun reloadAd(meta: UnitInfo.NetworkMeta) {
    }

    override fun showPlacement(rewarded: Rewarded, unitId: String, networkMeta: UnitInfo.NetworkMeta) {
        rewarded.show()
    }

    override fun isLoaded(networkMeta: UnitInfo.NetworkMeta): Boolean {
        // True only when the parameters carry a placement id, the map has an entry for it and that
        // entry reports isCached; a missing key or a created but uncached entry both give false.
        return networkMeta.serverParameters[placementIdKey]?.let { unitId ->
            mRewardVideoMap.containsKey(unitId) && mRewardVideoMap[unitId]?.isCached == true
        } ?: false
    }

    override fun onPause() {
        // Do nothing
    }

    override fun onResume() {
        // Do nothing
    }

    override fun onDestroy() {
        // Do nothing
    }

    /**
     * Returns true if either credential is absent, and sets Chartboost logging to ALL each time it
     * runs.
     */
    private fun isEmptySettingValue(): Boolean {
        val appId = mInitServerParameters.getString(APP_ID)
        val appSignature = mInitServerParameters.getString(APP_SIGNATURE)

        Chartboost.setLoggingLevel(LoggingLevel.ALL)

        return appId == null || appSignature == null
    }
}
