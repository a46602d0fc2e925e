/*
 * Runs offerwall server requests and publishes each outcome as a Result through LiveData that
 * observers can only read. Each request method builds a call from NetworkClient's API service,
 * passing the user id that AdManager encodes for the given unitId, then enqueues it inside
 * viewModelScope. The callback writes Success or Error into the matching private MutableLiveData.
 * Every request except campaign-done calls showFlag first and hideFlag, through stopLoading, in
 * either callback. A successful join also caches its actionUrl.
 */
package offerwall3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.AdManager
import app.viewmodel.FlagViewModel
import com.fendabex.adiscope.core.model.SponsorshipValidateItem
import com.fendabex.adiscope.core.model.adv.CompleteOffer
import com.fendabex.adiscope.core.model.adv.OfferwallLandingInfo
import com.fendabex.adiscope.core.model.offerwallv2.response.CampaignDoneResult
import com.fendabex.adiscope.core.model.offerwallv2.response.OfferwallItemDetail
import com.fendabex.adiscope.core.network.NetworkClient
import com.fendabex.adiscope.util.nrest.Callback
import com.fendabex.adiscope.util.nrest.Executor
import com.fendabex.adiscope.util.nrest.Response
import kotlinx.coroutines.launch
import resource.Result

/**
 * Each request type has its own stream, so requests of different types do not overwrite each
 * other, but repeating a request of one type replaces that stream's last value.
 */
class OfferwallViewModel : FlagViewModel() {

    /**
     * Backing stores stay private so that only the callbacks below can publish values, and
     * observers see them through the read-only getters.
     */
    private val itemDetailLiveData = MutableLiveData<Result<OfferwallItemDetail>>()
    private val landingInfoLiveData = MutableLiveData<Result<OfferwallLandingInfo>>()
    private val completeOfferLiveData = MutableLiveData<Result<CompleteOffer>>()
    private val sponsorshipLiveData = MutableLiveData<Result<SponsorshipValidateItem>>()
    private val campaignDoneLiveData = MutableLiveData<Result<CampaignDoneResult>>()

    /**
     * Set only by a successful requestJoin response. It keeps its previous value when a join fails
     * or returns an empty body, and stays null until the first successful join.
     */
    var actionUrl: String? = null
        private set

    val itemDetail: LiveData<Result<OfferwallItemDetail>>
        get() = itemDetailLiveData

    val landingInfo: LiveData<Result<OfferwallLandingInfo>>
        get() = landingInfoLiveData

    val sponsorship: LiveData<Result<SponsorshipValidateItem>>
        get() = sponsorshipLiveData

    val campaignDone: LiveData<Result<CampaignDoneResult>>
        get() = campaignDoneLiveData

    val completeOffer: LiveData<Result<CompleteOffer>>
        get() = completeOfferLiveData

    /**
     * Called as the first step of each callback, before the result is published, so the flag is
     * already cleared when observers react to the new value.
     */
    private fun stopLoading() {
        hideFlag()
    }

    /**
     * Posts endpoint, campaignKey, the encoded full user id and the optional raw userId. The
     * outcome goes to itemDetail.
     */
    fun requestItemDetail(unitId: String, userId: String? = null, endpoint: Int, campaignKey: String) {
        showFlag()
        val request = NetworkClient
            .getApiService()
            .postOfferwallV2ItemDetail(
                endpoint,
                campaignKey,
                AdManager.getInstance().getEncodedFullUserId(unitId),
                userId
            )
        // The launch only wraps the enqueue call. The result arrives later through the callback,
        // not as the coroutine's return value.
        viewModelScope.launch {
            NetworkClient
                .getInstance()
                .enqueue(
                    request, object : Callback<OfferwallItemDetail> {
                        override fun onFailure(executor: Executor<OfferwallItemDetail>, t: Throwable) {
                            stopLoading()
                            // A transport failure carries its Throwable, while an empty body below
                            // yields Error(null). Observers can tell the two cases apart by
                            // checking whether the error holds a cause.
                            itemDetailLiveData.value = Result.Error(t)
                        }

                        override fun onResponse(
                            executor: Executor<OfferwallItemDetail>,
                            response: Response<OfferwallItemDetail>?
                        ) {
                            stopLoading()
                            // A response with a null body, for example when body() returns
                            // nothing, is published as an error rather than as a Success holding
                            // null.
                            val body = response?.body()
                            if (body != null) {
                                itemDetailLiveData.value = Result.Success(body)
                            } else {
                                itemDetailLiveData.value = Result.Error(null)
                            }
                        }

                    })
        }


    }

    /**
     * Unlike the other requests, the endpoint and key come packed into campaignKey and are sent as
     * Ints. The outcome goes to sponsorship.
     */
    fun requestSponsorship(unitId: String, campaignKey: String) {
        showFlag()
        // campaignKey holds two numbers separated by "|"
        val split = campaignKey.split("|")
        // With "3|17", the split gives ["3", "17"], so endpoint is 3 and key is 17. A key with no
        // "|" makes split[1] throw IndexOutOfBoundsException, and a part that is not numeric makes
        // toInt throw NumberFormatException. Both are thrown in the caller before any request is
        // built.
        val endpoint = split[0]
        val key = split[1]
        val request = NetworkClient
            .getApiService()
            .sponsorshipValidateItemV2(
                endpoint.toInt(),
                key.toInt(),
                AdManager.getInstance().getEncodedFullUserId(unitId)
            )
        viewModelScope.launch {

            NetworkClient
                .getInstance()
                .enqueue(request, object : Callback<SponsorshipValidateItem> {
                    override fun onFailure(
                        executor: Executor<SponsorshipValidateItem>?,
                        t: Throwable?
                    ) {
                        stopLoading()
                        sponsorshipLiveData.value = Result.Error(t)
                    }

                    override fun onResponse(
                        executor: Executor<SponsorshipValidateItem>?,
                        response: Response<SponsorshipValidateItem>?
                    ) {
                        stopLoading()
                        val body = response?.body()
                        if (body != null) {
                            sponsorshipLiveData.value = Result.Success(body)
                        } else {
                            sponsorshipLiveData.value = Result.Error(null)
                        }
                    }

                })

        }

    }

    /**
     * Sends the encoded user id, network, campaignKey and endpoint, in that order, to
     * requestComplete. The outcome goes to completeOffer.
     */
    fun requestCompleteOffer(
        unitId: String,
        campaignKey: String,
        network: String,
        endpoint: Int
    ) {

        showFlag()
        val request = NetworkClient
            .getApiService()
            .requestComplete(
                AdManager.getInstance().getEncodedFullUserId(unitId),
                network,
                campaignKey,
                endpoint
            )
        viewModelScope.launch {
            NetworkClient
                .getInstance()
                .enqueue(request, object : Callback<CompleteOffer> {
                    override fun onFailure(executor: Executor<CompleteOffer>, t: Throwable) {
                        stopLoading()
                        completeOfferLiveData.value = Result.Error(t)
                    }

                    override fun onResponse(
                        executor: Executor<CompleteOffer>,
                        response: Response<CompleteOffer>?
                    ) {
                        stopLoading()
                        val body = response?.body()
                        if (body != null) {
                            completeOfferLiveData.value = Result.Success(body)
                        } else {
                            completeOfferLiveData.value = Result.Error(null)
                        }

                    }
                })
        }


    }

    /**
     * Network may be null here, unlike requestCompleteOffer. isInterstitial defaults to false, and
     * the outcome goes to landingInfo.
     */
    fun requestJoin(
        unitId: String,
        campaignKey: String,
        network: String?,
        endpoint: Int,
        isInterstitial: Boolean = false
    ) {
        showFlag()
        // The last argument is read from AdManager each time a join request is built, so the value
        // current at call time is sent.
        val join = NetworkClient.getApiService().getRequestJoin(
            AdManager.getInstance().getEncodedFullUserId(unitId),
            campaignKey,
            network,
            endpoint,
            isInterstitial,
            AdManager.getInstance().rewardedCheckParam
        )

        viewModelScope.launch {

            NetworkClient.getInstance()
                .enqueue(join, object : Callback<OfferwallLandingInfo> {
                    override fun onFailure(executor: Executor<OfferwallLandingInfo>, t: Throwable) {
                        stopLoading()
                        landingInfoLiveData.value = Result.Error(t)
                    }

                    override fun onResponse(
                        executor: Executor<OfferwallLandingInfo>,
                        response: Response<OfferwallLandingInfo>?
                    ) {
                        stopLoading()
                        val body = response?.body()
                        if (body != null) {
                            // actionUrl is stored before the LiveData is set, so an observer
                            // reacting to this Success can already read the new actionUrl.
                            actionUrl = body.actionUrl
                            landingInfoLiveData.value = Result.Success(body)
                        } else {
                            landingInfoLiveData.value = Result.Error(null)
                        }

                    }
                })
        }

    }

    /**
     * The argument order matches requestItemDetail: endpoint, campaignKey, encoded user id, then
     * userId. The outcome goes to campaignDone.
     */
    fun requestCampaignDone(
        unitId: String,
        userId: String?,
        endpoint: Int,
        campaignKey: String
    ) {

        // No showFlag call precedes this request, and neither callback calls stopLoading, so the
        // flag state is left unchanged by this request.
        val request = NetworkClient
            .getApiService()
            .postCampaignDoneResult(
                endpoint,
                campaignKey,
                AdManager.getInstance().getEncodedFullUserId(unitId),
                userId
            )

        viewModelScope.launch {

            NetworkClient
                .getInstance()
                .enqueue(request, object : Callback<CampaignDoneResult> {
                    override fun onFailure(
                        executor: Executor<CampaignDoneResult>,
                        t: Throwable
                    ) {
                        // Failure and empty-body handling follow the same Error(t) and Error(null)
                        // split as the other requests.
                        campaignDoneLiveData.value = Result.Error(t)
                    }

                    override fun onResponse(
                        executor: Executor<CampaignDoneResult>,
                        response: Response<CampaignDoneResult>?
                    ) {
                        val body = response?.body()
                        if (body != null) {
                            campaignDoneLiveData.value = Result.Success(body)
                        } else {
                            campaignDoneLiveData.value = Result.Error(null)
                        }
                    }
                })
        }


    }
}
