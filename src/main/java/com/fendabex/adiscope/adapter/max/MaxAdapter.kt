/*
 * Adapts AppLovin MAX rewarded video and interstitial ads to the Adiscope mediation interfaces,
 * and requests Amazon bids before MAX loads. Each Amazon bid runs once per adapter: the Amazon SDK
 * is registered, a CountDownTimer polls until it reports ready, then a DTBAdRequest stores its
 * response or error in amazonLoadResult. Later MAX loads pass that stored result to the first ad
 * that loads after it arrives, as a local extra parameter. Interstitials need
 * initializeInterstitial before loadInterstitial, and are tracked per placement id through an
 * in-flight map and a loaded map. Companion fields hold Amazon timing and readiness flags shared
 * by every adapter instance.
 */
package com.fendabex.adiscope.adapter.max

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import com.amazon.device.ads.AdError
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.MRAIDPolicy
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.fendabex.adiscope.AdiscopeError
import com.fendabex.adiscope.AdiscopeNetworkResult
import com.fendabex.adiscope.core.model.InterstitialInfo
import com.fendabex.adiscope.core.model.MediaInfo
import com.fendabex.adiscope.core.model.UnitInfo
import com.fendabex.adiscope.mediation.AbsMediationRewardedVideoAdAdapter
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdAdapter
import com.fendabex.adiscope.mediation.interstitial.MediationInterstitialAdListener
import com.fendabex.adiscope.mediation.reward.IMediationRewardedVideoAdListener

/**
 * Rewarded video goes through the base adapter's event forwarder, keyed by the server parameter
 * "placement_id". Interstitial calls report straight to the MediationInterstitialAdListener passed
 * to initializeInterstitial.
 */
class MaxAdapter : AbsMediationRewardedVideoAdAdapter<MaxMediationEventForwarder, String>(),
    MediationInterstitialAdAdapter {
    /**
     * Set by initializeInterstitial; every interstitial and Amazon interstitial callback reports
     * through it, and while it is null they report nothing.
     */
    private var mInterstitialListener: MediationInterstitialAdListener? = null
    /**
     * Interstitials that finished loading, keyed by placement id; showInterstitial and
     * isLoadedInterstitial read from here.
     */
    private val mInterstitialBidMap = HashMap<String, MaxInterstitialAd>()
    /**
     * The one in-flight MAX interstitial per placement id. Load callbacks compare their own ad
     * against this entry by identity, so a replaced or cancelled ad cannot report.
     */
    private val mInterstitialLoadingMap = HashMap<String, MaxInterstitialAd>()
    /**
     * Interstitial server parameters, read for the MAX key under "appId" and the Amazon keys under
     * "amazonAppId" and "amazonSlotId".
     */
    private var mServerParameters: Bundle? = null

    /**
     * Cleared by the first amazonLoadRV call, so each instance requests the Amazon rewarded bid at
     * most once.
     */
    private var rvFirstLoad: Boolean = true

    /**
     * Cleared on entry to amazonInterstitialSdkInitialize, so only the first call per instance
     * does any Amazon work.
     */
    private var interstitialFirstLoad: Boolean = true

    /**
     * If Amazon is already registered it requests the interstitial bid at once; otherwise it
     * registers and waits. A missing or blank Amazon app id leaves the flag cleared and skips both
     * steps.
     */
    private fun amazonInterstitialSdkInitialize() {
        if (interstitialFirstLoad) {
            interstitialFirstLoad = false
            // Nothing happens when mServerParameters is null or the key is absent, because the
            // safe calls stop the chain.
            mServerParameters?.getString(getAmazonAppIdKey())?.also { amazonAppId ->
                if (amazonAppId.isNotBlank()) {
                    if (isAmazonSdkInitialized()) {
                        amazonLoadInterstitial()
                    } else {
                        amazonSdkInitialize(amazonAppId)
                        // Polls until the Amazon SDK reports it is initialized, then loads the interstitial bid
                        object : CountDownTimer(TIME_OUT, 100) {
                            override fun onTick(millisUntilFinished: Long) {
                                if (isAmazonSdkInitialized()) {
                                    // amazonInitTime holds the start timestamp written by
                                    // amazonSdkInitialize; this turns it into an elapsed duration
                                    // just once across instances. For example, a start at
                                    // 1,000,000 ms and readiness at 1,002,500 ms store 2,500.
                                    if (!amazonSdkInitialized) amazonInitTime = System.currentTimeMillis() - amazonInitTime
                                    amazonSdkInitialized = true
                                    val amazonOutputbundle = Bundle()
                                    amazonOutputbundle.putLong(
                                        "initializedTime",
                                        amazonInitTime
                                    )
                                    amazonOutputbundle.putString("bid_network_name", "aps")
                                    // Reports Amazon readiness to the interstitial listener with
                                    // the elapsed init time and network name "aps", before the bid
                                    // is requested.
                                    mInterstitialListener?.onInitializationSucceeded(
                                        amazonOutputbundle
                                    )
                                    amazonLoadInterstitial()
                                    cancel()
                                }
                            }

                            // Runs only if the SDK never reported ready within TIME_OUT, because
                            // cancel() in onTick stops the timer first. The stored time then
                            // becomes roughly the whole wait, about 10,000 ms.
                            override fun onFinish() {
                                amazonInitTime = System.currentTimeMillis() - amazonInitTime
                            }
                        }.start()
                    }
                }
            }
        }
    }

    /**
     * Holds the request start timestamp until a callback replaces it with the elapsed
     * milliseconds.
     */
    private var amazonInterstitialLoadTime: Long = 0
    private var amazonInterstitialLoaded: Boolean = false
    /**
     * Requests an Amazon interstitial bid for the slot id. Both outcomes are kept for
     * maxInterstitialLoad and sent to onAdLoaded, with result set to RESULT_SUCCESS or
     * RESULT_COMMON_FAIL.
     */
    private fun amazonLoadInterstitial() {
        mServerParameters?.getString(getAmazonSlotIdKey())?.also { slotId ->
            if (slotId.isNotBlank()) {
                amazonInterstitialLoadTime = System.currentTimeMillis()
                val slotID: String = slotId
                val dTBAdRequest = DTBAdRequest()
                dTBAdRequest.setSizes(DTBAdSize.DTBInterstitialAdSize(slotID))
                dTBAdRequest.loadAd(object : DTBAdCallback {
                    override fun onSuccess(adResponse: DTBAdResponse) {
                        amazonInterstitialLoadTime =
                            System.currentTimeMillis() - amazonInterstitialLoadTime
                        amazonInterstitialLoaded = true
                        // maxInterstitialLoad reads this entry and picks the extra-parameter key
                        // using amazonInterstitialLoaded.
                        amazonLoadResult["interstitial"] = adResponse

                        val bundle = Bundle()
                        bundle.putInt("result", AdiscopeNetworkResult.RESULT_SUCCESS)
                        bundle.putString("bid_network_name", "aps")
                        bundle.putString("bid_network_ad_unit_id", slotID)
                        bundle.putLong("networkTime", amazonInterstitialLoadTime)
                        mInterstitialListener?.onAdLoaded(bundle)
                    }

                    // A failure stores the AdError under the same key, so a later MAX load still
                    // passes it along, under AMAZON_AD_ERROR.
                    override fun onFailure(adError: AdError) {
                        amazonInterstitialLoadTime =
                            System.currentTimeMillis() - amazonInterstitialLoadTime
                        amazonInterstitialLoaded = false
                        amazonLoadResult["interstitial"] = adError

                        val bundle = Bundle()
                        bundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL)
                        bundle.putString("bid_network_name", "aps")
                        bundle.putString("bid_network_ad_unit_id", slotID)
                        bundle.putLong("networkTime", amazonInterstitialLoadTime)
                        mInterstitialListener?.onAdLoaded(bundle)
                    }
                })
            }
        }
    }

    /**
     * Becomes true once some MAX interstitial has received the Amazon result; after that no
     * further ad gets it. Also reported as "bid_set_aps" in bidding info.
     */
    private var amazonInterstitialExistResult: Boolean = false

    /**
     * Holds a DTBAdResponse or an AdError under "interstitial" or "rv", shared between the Amazon
     * callbacks and the MAX load paths.
     */
    private val amazonLoadResult = HashMap<String, Any>()

    /**
     * Set once MAX is confirmed initialized for interstitials, so onInitializationSucceeded with
     * instance meta fires once per instance.
     */
    private var isInterstitialInitialize: Boolean = false

    /**
     * Stores the listener, activity and parameters that every later interstitial call depends on.
     * It must run before loadInterstitial.
     */
    override fun initializeInterstitial(
        mActivity: Activity?,
        mInterstitialListener: MediationInterstitialAdListener?,
        mServerParameters: Bundle?
    ) {
        this.mInterstitialListener = mInterstitialListener
        this.mActivity = mActivity
        this.mServerParameters = mServerParameters

        // amazonInterstitialSdkInitialize checks interstitialFirstLoad itself, so repeated calls
        // after the first do nothing even when Amazon is not yet ready.
        if (!isAmazonSdkInitialized() || interstitialFirstLoad) {
            amazonInterstitialSdkInitialize()
        }
    }

    /**
     * True only after loadInterstitial has seen MAX initialized; a MAX SDK made ready by the
     * rewarded path alone does not count.
     */
    override fun isInitializedInterstitial(): Boolean =
        isInterstitialInitialize && AppLovinSdk.getInstance(mActivity).isInitialized

    /**
     * With MAX ready it loads straight away. Otherwise it initializes MAX with the "appId"
     * parameter and loads in the completion callback. If that parameter is missing, nothing is
     * loaded or reported.
     */
    override fun loadInterstitial(instanceMeta: InterstitialInfo.InstanceMeta) {
        if (AppLovinSdk.getInstance(mActivity).isInitialized) {
            if (!isInterstitialInitialize) {
                isInterstitialInitialize = true
                mInterstitialListener?.onInitializationSucceeded(this, instanceMeta)
            }
            maxInterstitialLoad(instanceMeta)
        } else {
            // Failure is reported only when the init callback finds the SDK still not initialized.
            mServerParameters?.getString(getInterAppId())?.also {
                val sdkConfig = AppLovinSdkInitializationConfiguration.builder(it, mActivity)
                    .setMediationProvider("max").build()
                AppLovinSdk.getInstance(mActivity)
                    .initialize(sdkConfig, AppLovinSdk.SdkInitializationListener {
                        if (AppLovinSdk.getInstance(mActivity).isInitialized) {
                            isInterstitialInitialize = true
                            mInterstitialListener?.onInitializationSucceeded(this, instanceMeta)
                            maxInterstitialLoad(instanceMeta)
                        } else {
                            mInterstitialListener?.onInitializationFailed(
                                this,
                                AdiscopeError.MEDIATION_ERROR,
                                instanceMeta,
                            )
                        }
                    })
            }
        }
    }

    /**
     * Builds a fresh MaxInterstitialAd for each call. It sets the price floor and any pending
     * Amazon result, registers it as the in-flight ad for the placement, then loads it.
     */
    private fun maxInterstitialLoad(instanceMeta: InterstitialInfo.InstanceMeta) {
        // Mute is set on the shared SDK settings, so it also affects rewarded ads that show
        // afterwards.
        AppLovinSdk.getInstance(mActivity).settings.isMuted = instanceMeta.isVolumeOff
        val interstitialBid =
            MaxInterstitialAd(instanceMeta.getPlacementId(), mActivity)
        interstitialBid.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                // Load callbacks count only while this ad is the in-flight load for its
                // placement. It is tracked just before loadAd and dropped on load, failure or
                // cancel. A late onAdLoaded arriving after that is ignored and nothing is reported.
                if (mInterstitialLoadingMap[instanceMeta.getPlacementId()] === interstitialBid) {
                    mInterstitialLoadingMap.remove(instanceMeta.getPlacementId())
                    try {
                        val key = instanceMeta.getPlacementId()
                        // The loaded ad is kept by placement id so showInterstitial and
                        // isLoadedInterstitial can find it. A later load for the same placement
                        // replaces and destroys the earlier entry.
                        mInterstitialBidMap.put(key, interstitialBid)?.destroy()
                        // Null fields from the MAX ad become empty strings, so the map holds no
                        // null values.
                        val biddingInfo =
                            hashMapOf<String, Any>("bid_network_ad_unit_id" to (ad.adUnitId
                                ?: ""),
                                "bid_network_creative_id" to (ad.creativeId ?: ""),
                                "bid_network_name" to (ad.networkName ?: ""),
                                "bid_network_revenue" to ad.revenue,
                                "bid_network_placement_id" to (ad.networkPlacement ?: ""),
                                "bid_network_revenue_precision" to (ad.revenuePrecision ?: "")
                            )
                        // Present only when Amazon reported ready; the value says whether any
                        // interstitial load has carried the Amazon result so far.
                        if (amazonSdkInitialized) biddingInfo["bid_set_aps"] =
                            amazonInterstitialExistResult.toString()
                        instanceMeta.biddingInfo = biddingInfo
                    } catch (e: Exception) {
                    }
                    // Runs even if building bidding info threw, because the exception is swallowed
                    // and the ad is already stored in mInterstitialBidMap.
                    mInterstitialListener?.onAdLoaded(instanceMeta)
                }
            }

            override fun onAdDisplayed(ad: MaxAd) {
                mInterstitialListener?.onAdOpened(instanceMeta)
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // Same identity check as onAdLoaded: a failure from a replaced or cancelled ad
                // returns without destroying anything or reporting.
                if (mInterstitialLoadingMap[instanceMeta.getPlacementId()] !== interstitialBid) return
                mInterstitialLoadingMap.remove(instanceMeta.getPlacementId())
                // A failed ad is destroyed here because it was never added to mInterstitialBidMap.
                interstitialBid.destroy()
                mInterstitialListener?.onAdFailedToLoad(
                    instanceMeta,
                    AdiscopeError.MEDIATION_ERROR,
                    Bundle()
                )
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                mInterstitialListener?.onAdFailedToShow(
                    instanceMeta,
                    AdiscopeError.MEDIATION_ERROR,
                    Bundle()
                )
            }
            override fun onAdClicked(ad: MaxAd) {
            }

            override fun onAdHidden(ad: MaxAd) {
                mInterstitialListener?.onAdClosed(instanceMeta)
            }
        })
        //priceFloor ECPM
        interstitialBid.setExtraParameter(
            ECPM_PARAM_KEY,
            instanceMeta.serverParameters[PRICE_FLOOR_KEY] as String? ?: PRICE_FLOOR_DEFAULT,
        )

        // A second load for the same placement destroys the earlier in-flight ad, and the identity
        // checks then mute its callbacks. The entry must exist before loadAd so that callbacks can
        // match it.
        mInterstitialLoadingMap.put(instanceMeta.getPlacementId(), interstitialBid)?.destroy()

        // The Amazon result goes to only one interstitial. If the bid has not arrived yet, the
        // flag stays false and a later load tries again.
        if (!amazonInterstitialExistResult && amazonSdkInitialized) {
            val result = amazonLoadResult["interstitial"]
            if (result != null) {
                amazonInterstitialExistResult = true
                if (amazonInterstitialLoaded) {
                    interstitialBid.setLocalExtraParameter(AMAZON_AD_RESPONSE, result)
                } else {
                    interstitialBid.setLocalExtraParameter(AMAZON_AD_ERROR, result)
                }
            }
        }

        // Called last, after the listener, floor and Amazon parameters are set.
        interstitialBid.loadAd()
    }

    /**
     * Dropping the in-flight entry before destroy makes any late callback fail the identity check.
     * A loaded ad already in mInterstitialBidMap stays there.
     */
    override fun loadInterstitialCancel(instanceMeta: InterstitialInfo.InstanceMeta) {
        val interstitialBid =
            mInterstitialLoadingMap.remove(instanceMeta.getPlacementId())
        interstitialBid?.destroy()
    }

    /**
     * Only bidding instances are shown, using the ad stored under their placement id. Non-bidding
     * or null meta reports SERVER_SETTING_ERROR.
     */
    override fun showInterstitial(key: String?, instanceMeta: InterstitialInfo.InstanceMeta?) {
        instanceMeta?.let {
            if (it.isBidding) {
                val intersAd = mInterstitialBidMap[it.getPlacementId()]
                intersAd?.showAd(mActivity)
            } else {
                mInterstitialListener?.onAdFailedToShow(
                    it,
                    AdiscopeError.SERVER_SETTING_ERROR, Bundle()
                )
            }
        } ?: mInterstitialListener?.onAdFailedToShow(
            instanceMeta,
            AdiscopeError.SERVER_SETTING_ERROR,
            Bundle()
        )
    }

    /**
     * False when the meta or placement id is null, no ad is stored, or the stored ad is not ready.
     */
    override fun isLoadedInterstitial(instanceMeta: InterstitialInfo.InstanceMeta?): Boolean =
        mInterstitialBidMap[instanceMeta?.getPlacementId()]?.isReady ?: false

    override fun getInterstitialPlacementId(): String = PLACEMENT_ID

    override fun getName(): String = NETWORK_NAME

    companion object {
        const val PRICE_FLOOR_KEY = "priceFloor"
        const val PRICE_FLOOR_DEFAULT = "0"

        const val APPLOVIN_AMOUNT = "amount"
        const val APPLOVIN_CURRENCY = "currency"

        const val ECPM_PARAM_KEY = "jC7Fp"

        /**
         * Interstitial Amazon poll limit in ms; with a 100 ms tick that is at most about 100
         * checks.
         */
        const val TIME_OUT = 10000L

        @JvmStatic
        fun showDebug(activity: Activity) {
            showDebug(activity, "")
        }

        /**
         * Opens the MAX mediation debugger. If the SDK is not initialized it initializes with
         * sdkKey first; with the SDK not initialized and an empty key, it does nothing.
         */
        @JvmStatic
        fun showDebug(activity: Activity, sdkKey: String) {
            if (AppLovinSdk.getInstance(activity).isInitialized) {
                AppLovinSdk.getInstance(activity).showMediationDebugger()
            } else if (sdkKey.isNotEmpty()) {
                val sdkConfig =
                    AppLovinSdkInitializationConfiguration.builder(sdkKey, activity)
                        .setMediationProvider("max").build()
                AppLovinSdk.getInstance(activity).initialize(sdkConfig, null)
                AppLovinSdk.getInstance(activity).showMediationDebugger()
            }
        }

        /**
         * Shared by all instances. It is set by whichever poll sees Amazon ready first, and both
         * the MAX load paths and the timing logic read it.
         */
        var amazonSdkInitialized: Boolean = false

        /**
         * Companion-level, unlike its interstitial counterpart, so after any instance passes the
         * rewarded Amazon result, no instance passes it again.
         */
        var amazonRVExistResult: Boolean = false

        private const val NETWORK_NAME = "max"
        private const val AMAZON_AD_RESPONSE = "amazon_ad_response"
        private const val AMAZON_AD_ERROR = "amazon_ad_error"
        private const val APP_ID = "app_id"
        private const val INTER_APP_ID = "appId"
        private const val PLACEMENT_ID = "placement_id"
        private const val AMAZON_APP_ID = "amazonAppId"
        private const val AMAZON_SLOT_ID = "amazonSlotId"

        /**
         * Shared between the rewarded and interstitial timers; it holds a start timestamp until a
         * poll or onFinish turns it into a duration.
         */
        var amazonInitTime: Long = 0
    }

    // <editor-fold desc="AbsMediationRewardedVideoAdAdapter">

    override fun getMediationEventForwarder(): MaxMediationEventForwarder {
        // Returns a new forwarder on each call, built with the current mActivity.
        return MaxMediationEventForwarder(mActivity)
    }

    override fun getRequiredPermissions(): Array<out String> = arrayOf()

    override fun getVersionName(): String = "13.0.1.2"

    override fun sdkInitialize(networkMeta: UnitInfo.NetworkMeta) {
        _sdkInitialize()
    }

    override fun sdkInitialize(mediaNetworkMeta: MediaInfo.NetworkMeta) {
        _sdkInitialize()
    }

    /**
     * Rewarded init reads "app_id" from the base class's init parameters; the interstitial path
     * reads "appId" instead. With no value it returns without starting initialization.
     */
    private fun _sdkInitialize() {
        mInitServerParameters.getString(getAppId())?.let {
            val sdkConfig =
                AppLovinSdkInitializationConfiguration.builder(it, mActivity)
                    .setMediationProvider("max").build()
            AppLovinSdk.getInstance(mActivity)
                .initialize(sdkConfig, mForwarder.getNetworkInitListener())
        }
    }

    override fun isSDKInitialized(): Boolean =
        AppLovinSdk.getInstance(mActivity).isInitialized

    override fun getPlacementIdKey(): String =
        PLACEMENT_ID

    private fun getAppId(): String = APP_ID

    private fun getInterAppId(): String = INTER_APP_ID

    private fun getAmazonAppIdKey(): String = AMAZON_APP_ID

    private fun getAmazonSlotIdKey(): String = AMAZON_SLOT_ID

    /**
     * Loads the rewarded ad for the placement id. It passes the price floor and, once per process,
     * the stored Amazon rewarded result, then loads. Results flow through the forwarder's load
     * listener.
     */
    override fun loadPlacement(networkMeta: UnitInfo.NetworkMeta) {
        AppLovinSdk.getInstance(mActivity).settings.isMuted = networkMeta.isVolumeOff
        // MaxRewardedAd.getInstance returns one ad per ad unit id, so load, isLoaded, show, cancel
        // and loadFail all reach the same object through the placement id.
        val rewardedAd = MaxRewardedAd.getInstance(
                networkMeta.serverParameters[placementIdKey] as String?,
                mActivity,
            )
            .also {
                it.setListener(mForwarder.getNetworkLoadListener())
            }

        // A missing floor falls back to "0", the same default the interstitial path uses.
        val priceFloor = networkMeta.serverParameters["priceFloor"] as String? ?: PRICE_FLOOR_DEFAULT
        rewardedAd.setExtraParameter(ECPM_PARAM_KEY, priceFloor)

        // Mirrors the interstitial logic: it checks amazonRVLoaded to choose the response or error
        // key, and skips when the Amazon bid has not yet arrived.
        if (!amazonRVExistResult && amazonSdkInitialized) {
            val result = amazonLoadResult["rv"]
            if (result != null) {
                amazonRVExistResult = true
                if (amazonRVLoaded) {
                    rewardedAd.setLocalExtraParameter(AMAZON_AD_RESPONSE, result)
                } else {
                    rewardedAd.setLocalExtraParameter(AMAZON_AD_ERROR, result)
                }
            }
        }

        rewardedAd.loadAd()
    }

    override fun loadFail(
        networkMeta: UnitInfo.NetworkMeta?,
        error: AdiscopeError?,
        bundle: Bundle?,
        flag: Boolean?
    ) {
        // The base class is told first; then the MAX rewarded instance for the placement is
        // destroyed so a later getInstance starts fresh.
        super.loadFail(networkMeta, error, bundle, flag)
        networkMeta?.serverParameters?.get(placementIdKey)?.let {
            MaxRewardedAd.getInstance(it, mActivity).destroy()
        }
    }

    override fun reloadAd(networkMeta: UnitInfo.NetworkMeta?) {

    }

    override fun isLoaded(networkMeta: UnitInfo.NetworkMeta): Boolean {
        // A missing placement id returns false before getInstance is called.
        return (MaxRewardedAd.getInstance(
            networkMeta.serverParameters[placementIdKey] as String?
                ?: return false, mActivity
        )?.isReady) ?: false
    }

    override fun showPlacement(
        userId: String?,
        unitId: String?,
        networkMeta: UnitInfo.NetworkMeta?
    ) {
        // The user identifier is set on the shared SDK settings just before showing, so it applies
        // to this show.
        AppLovinSdk.getInstance(mActivity).settings.userIdentifier = mAdiscopeTraceId
        val placementId = networkMeta?.serverParameters?.get(placementIdKey) ?: ""
        MaxRewardedAd.getInstance(placementId, mActivity).run {
            setAdReviewListener(mForwarder.getNetworkRewardListener())
            showAd(mActivity)
        }
    }

    override fun loadAdCancel(networkMeta: UnitInfo.NetworkMeta) {
        // A null or empty placement id skips destroy and leaves any in-flight load in place.
        val placementId = networkMeta.serverParameters[placementIdKey] as String?
        if (!placementId.isNullOrEmpty()) {
            MaxRewardedAd.getInstance(placementId, mActivity).destroy()
        }
    }

    /**
     * Like amazonInterstitialLoadTime: it holds the start timestamp, then the elapsed duration.
     */
    private var amazonRVLoadTime: Long = 0
    private var amazonRVLoaded: Boolean = false

    /**
     * Runs the base initialization first so that mInitServerParameters and
     * mMediationRewardedVideoAdListener are set before the Amazon rewarded flow reads them.
     */
    override fun initialize(
        activity: Activity,
        userId: String,
        listener: IMediationRewardedVideoAdListener,
        serverParameters: Bundle,
    ) {
        super.initialize(activity, userId, listener, serverParameters)
        // amazonLoadRV checks rvFirstLoad, so the Amazon bid is requested at most once even if
        // this path runs again.
        if (!isAmazonSdkInitialized() || rvFirstLoad) {
            amazonRVSdkInitialize()
        }
    }

    /**
     * Uses the rewarded init parameters and listener, and waits up to getRVTimeout instead of the
     * fixed TIME_OUT. A missing or blank app id skips everything.
     */
    private fun amazonRVSdkInitialize() {
        mInitServerParameters.getString(getAmazonAppIdKey())?.takeIf { it.isNotBlank() }?.let { amazonAppId ->
            if (isAmazonSdkInitialized()) {
                amazonLoadRV()
            } else {
                amazonSdkInitialize(amazonAppId)
                // Polls until the Amazon SDK reports it is initialized, then loads the rewarded video bid
                object : CountDownTimer(getRVTimeout(), 100) {
                    override fun onTick(millisUntilFinished: Long) {
                        if (isAmazonSdkInitialized()) {
                            if (!amazonSdkInitialized) amazonInitTime = System.currentTimeMillis() - amazonInitTime
                            amazonSdkInitialized = true
                            val amazonOutputbundle = Bundle()
                            amazonOutputbundle.putLong("initializedTime", amazonInitTime)
                            amazonOutputbundle.putString("bid_network_name", "aps")
                            mMediationRewardedVideoAdListener.onInitializationSucceeded(
                                amazonOutputbundle,
                            )
                            amazonLoadRV()
                            cancel()
                        }
                    }

                    override fun onFinish() {
                        amazonInitTime = System.currentTimeMillis() - amazonInitTime
                    }
                }.start()
            }
        }
    }

    /**
     * Bundle.getInt gives 0 for a missing key, so both an absent and a zero "networkTimeout" fall
     * back to 10,000 ms; a value of 5000 gives 5,000 ms.
     */
    private fun getRVTimeout(): Long {
        return if (mInitServerParameters.getInt("networkTimeout") == 0) {
            10000
        } else mInitServerParameters.getInt("networkTimeout").toLong()
    }

    /**
     * Reads the Amazon SDK's own state, which can be true before this adapter's
     * amazonSdkInitialized flag is set by a poll.
     */
    private fun isAmazonSdkInitialized(): Boolean {
        return AdRegistration.isInitialized()
    }

    /**
     * Records the start timestamp in the shared amazonInitTime, then registers the app id with MAX
     * as the mediation network. It declares MRAID versions 1.0 to 3.0 under a custom policy.
     */
    private fun amazonSdkInitialize(appId: String) {
        amazonInitTime = System.currentTimeMillis()
        AdRegistration.getInstance(appId, mActivity)
        AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.MAX))
        AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)

        AdRegistration.enableLogging(true)
        AdRegistration.enableTesting(true)
    }

    /**
     * Requests a 320x480 Amazon video bid for the rewarded slot, and stores the outcome under "rv"
     * for loadPlacement. Both outcomes go to onAdLoaded, with result set to success or common
     * fail.
     */
    private fun amazonLoadRV() {
        if (rvFirstLoad) {
            rvFirstLoad = false
            mInitServerParameters.getString(getAmazonSlotIdKey())?.takeIf { it.isNotBlank() }?.let { amazonSlotId ->
                amazonRVLoadTime = System.currentTimeMillis()
                val slotID: String = amazonSlotId
                val dtbAdRequest = DTBAdRequest()
                dtbAdRequest.setSizes(DTBAdSize.DTBVideo(320, 480, slotID))
                dtbAdRequest.loadAd(object : DTBAdCallback {
                    override fun onSuccess(adResponse: DTBAdResponse) {
                        amazonRVLoadTime = System.currentTimeMillis() - amazonRVLoadTime
                        amazonRVLoaded = true
                        amazonLoadResult["rv"] = adResponse

                        val bundle = Bundle()
                        bundle.putInt("result", AdiscopeNetworkResult.RESULT_SUCCESS)
                        bundle.putString("bid_network_name", "aps")
                        bundle.putString("bid_network_ad_unit_id", slotID)
                        bundle.putLong("networkTime", amazonRVLoadTime)
                        mMediationRewardedVideoAdListener.onAdLoaded(bundle)
                    }

                    override fun onFailure(adError: AdError) {
                        amazonRVLoadTime = System.currentTimeMillis() - amazonRVLoadTime
                        amazonRVLoaded = false
                        amazonLoadResult["rv"] = adError

                        val bundle = Bundle()
                        bundle.putInt("result", AdiscopeNetworkResult.RESULT_COMMON_FAIL)
                        bundle.putString("bid_network_name", "aps")
                        bundle.putString("bid_network_ad_unit_id", slotID)
                        bundle.putLong("networkTime", amazonRVLoadTime)
                        mMediationRewardedVideoAdListener.onAdLoaded(bundle)
                    }
                })
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="Lifecycle">
    override fun onResume() {
    }

    override fun onPause() {
    }

    /**
     * The lifecycle callbacks leave ads untouched; MAX ads are released only through cancel, load
     * failure or replacement in the maps.
     */
    override fun onDestroy() {
    }
    // </editor-fold>

}
