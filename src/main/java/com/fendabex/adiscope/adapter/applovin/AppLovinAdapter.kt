/*
 * Connects AppLovin rewarded video to the mediation base class. loadPlacement builds an
 * incentivized interstitial for the placement id, preloads it with the forwarder's load listener
 * and keeps it in mRewardVideoMap. isLoaded then looks it up in that map to report readiness.
 * sdkInitialize and showPlacement hand AppLovin the forwarder's init, reward and playback
 * listeners, so every network callback is routed through that forwarder.
 */
package com.fendabex.adiscope.adapter.applovin

import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinSdk
import com.fendabex.adiscope.core.model.UnitInfo
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter

class AppLovinAdapter : AbsMediationRewardedVideoAdAdapter<AppLovinMediationEventForwarder, AppLovinIncentivizedInterstitial>() {

    override fun getName(): String {
        return NETWORK_NAME
    }

    override fun getVersionName(): String {
        return "12.3.1.0"
    }

    override fun getRequiredPermissions(): Array<String?> {
        return arrayOfNulls(0)
    }

    override fun getPlacementIdKey(): String {
        return PLACEMENT_ID
    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun onDestroy() {

    }

    override fun getMediationEventForwarder(): AppLovinMediationEventForwarder {
        // mActivity!! throws if no activity is set when the forwarder is requested.
        return AppLovinMediationEventForwarder(mActivity!!)
    }

    override fun isLoaded(networkMeta: UnitInfo.NetworkMeta): Boolean {
        // The key comes from placementIdKey, which resolves to the same "placement_id" that
        // loadPlacement reads. A missing key or a placement that was never loaded finds nothing in
        // the map and yields false.
        val placementId = networkMeta.serverParameters[placementIdKey] as String?
        val rewardVideo: AppLovinIncentivizedInterstitial? = mRewardVideoMap[placementId]
        if (rewardVideo != null) {
            return rewardVideo.isAdReadyToDisplay
        }
        return false
    }

    override fun isSDKInitialized(): Boolean {
        val sdkInstance = AppLovinSdk.getInstance(mActivity)
        return sdkInstance.isInitialized
    }

    override fun loadPlacement(networkMeta: UnitInfo.NetworkMeta) {
        val placementId = networkMeta.serverParameters[PLACEMENT_ID] as String?
        val appLovinSdk = AppLovinSdk.getInstance(mActivity)
        // The mute flag is set on the shared SDK settings, so the isVolumeOff of the latest
        // loadPlacement call applies.
        appLovinSdk.settings.setMuted(networkMeta.isVolumeOff)
        val rewardVideo = AppLovinIncentivizedInterstitial(placementId, appLovinSdk)
        rewardVideo.preload(mForwarder.getNetworkLoadListener())
        // A later load for the same placement id replaces the earlier interstitial, so isLoaded
        // and showing use the newest preload.
        mRewardVideoMap[placementId] = rewardVideo
    }

    override fun sdkInitialize(networkMeta: UnitInfo.NetworkMeta?) {
        AppLovinSdk.initializeSdk(mActivity, mForwarder.getNetworkInitListener())
    }

    override fun showPlacement(rewardVideo: AppLovinIncentivizedInterstitial, unitId: String?, networkMeta: UnitInfo.NetworkMeta?) {
        // This runs on every show, before show, so the SDK instance holds the current
        // mAdiscopeTraceId while this ad plays.
        AppLovinSdk.getInstance(mActivity).setUserIdentifier(mAdiscopeTraceId)
        // No display listener is passed. Clicks go straight to the mediation listener with this
        // unit id and meta.
        rewardVideo.show(mActivity, mForwarder.getNetworkRewardListener(), mForwarder.getNetworkShowListener(), null) {
            mMediationRewardedVideoAdListener.onClicked(unitId, networkMeta)
        }
    }

    companion object {
        private const val NETWORK_NAME = "applovin"
        private const val PLACEMENT_ID = "placement_id"
        /**
         * The forwarder reads these keys from the reward map in userRewardVerified.
         */
        const val APPLOVIN_CURRENCY = "currency"
        const val APPLOVIN_AMOUNT = "amount"
    }

}
