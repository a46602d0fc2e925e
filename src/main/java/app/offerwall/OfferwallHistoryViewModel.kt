/*
 * Loads an offerwall user's history, submits support inquiries, and merges attend and done entries
 * into one list for display. `loadUserHistory` stores `unitId` and starts the history request.
 * `submitInquiry` reads `unitId`, so `loadUserHistory` must run first or the `lateinit` read
 * throws. Each request calls `showFlag` first, and every callback calls `hideFlag` before posting
 * a `Result` to its `LiveData`. `updateLists` rebuilds `sortedHistories`, which `displayNames` and
 * `historyKeys` map on each access.
 */
package app.offerwall

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.core.AdManager
import app.offerwall.model.HistoryItem.DoneItem
import app.viewmodel.FlagViewModel

import com.fendabex.adiscope.core.model.adv.UserHistory
import com.fendabex.adiscope.core.network.NetworkClient
import com.fendabex.adiscope.util.nrest.Callback
import com.fendabex.adiscope.util.nrest.Executor
import com.fendabex.adiscope.util.nrest.Response

import kotlinx.coroutines.launch

import resource.Result

class OfferwallHistoryViewModel : FlagViewModel() {

    private val userHistoryLiveData = MutableLiveData<Result<UserHistory?>>()
    private val inquiryResultLiveData = MutableLiveData<Result<Boolean>>()
    private val doneList = mutableListOf<DoneItem>()
    private val attendList = mutableListOf<DoneItem>()
    var sortedHistories: List<DoneItem> = mutableListOf()
        private set
    /**
     * Assigned only in `loadUserHistory`; reading it before then throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var unitId: String

    val userHistory: LiveData<Result<UserHistory?>>
        get() = userHistoryLiveData

    val inquiryResult: LiveData<Result<Boolean>>
        get() = inquiryResultLiveData

    fun loadUserHistory(unitId: String) {
        showFlag()
        this.unitId = unitId

        viewModelScope.launch {
            val service = NetworkClient.getApiService()
            // The encoded user key depends on `unitId`, so each unit gets its own history request.
            val encodedUserIdKey = AdManager.getInstance().getEncodedFullUserId(unitId)
            val executor = service.getOfferwallV2UserHistory(encodedUserIdKey)
            NetworkClient.getInstance().enqueue(executor, object : Callback<UserHistory> {
                override fun onFailure(executor: Executor<UserHistory?>, e: Throwable) {
                    hideFlag()
                    userHistoryLiveData.value = Result.Error(e)
                }

                override fun onResponse(executor: Executor<UserHistory?>, response: Response<UserHistory?>?) {
                    hideFlag()
                    // A null response or a null body is posted as `Success(null)` rather than
                    // `Error`, so observers must handle a null history.
                    if (response != null && response.body()!= null) {
                        userHistoryLiveData.value = Result.Success(response.body())
                    } else {
                        userHistoryLiveData.value = Result.Success(null)
                    }
                }
            })
        }
    }

    fun submitInquiry(campaignKey: String? = "",
                      network: String? = "",
                      groupId: String? = "",
                      itemId: String? = "",
                      adiscopeTraceId: String? = "",
                      orderId: String,
                      purchaseItem: String,
                      name: String,
                      content: String,
                      email: String,
                      userId: String,
                      phoneNumber: String,
                      joinDate: String) {
        showFlag()
        val service = NetworkClient.getApiService()
        // The session key and `unitId` are joined with "|" into a single argument.
        val executor = service.requestInquiry(
                campaignKey,
                purchaseItem,
                network,
                name,
                content,
                email,
                AdManager.getInstance().userSessionKey + "|" + unitId,
                userId,
                phoneNumber,
                joinDate,
                groupId,
                itemId,
                adiscopeTraceId,
                orderId
        )
        NetworkClient.getInstance().enqueue(executor, object : Callback<Void> {
            override fun onFailure(executor: Executor<Void?>, e: Throwable) {
                hideFlag()
                inquiryResultLiveData.value = Result.Error(e)
            }

            override fun onResponse(executor: Executor<Void?>, response: Response<Void?>?) {
                hideFlag()
                if (response != null) {
                    // The outcome is `Success(isSuccessful)`, so a reply that arrives but is
                    // unsuccessful shows up as `Success(false)`, and only transport failures
                    // become `Error`.
                    inquiryResultLiveData.value = Result.Success(response.isSuccessful)
                } else {
                    inquiryResultLiveData.value = Result.Success(false)
                }

            }

        })

    }

    val displayNames: List<String>
        get() = sortedHistories.map {
            // Shows the date of whichever time is later; on a tie the done date wins, e.g.
            // `attendTime` 5 and `doneTime` 5 give `doneDate`.
            if ((it).attendTime > it.doneTime) it.attendDate else it.doneDate
        }

    val historyKeys: List<String>
        get() = sortedHistories.map {
            (it).title
        }

    fun updateLists(attendList: List<DoneItem>, doneList: List<DoneItem>) {
        this.attendList.clear()
        this.attendList.addAll(attendList)
        this.doneList.clear()
        this.doneList.addAll(doneList)

        // keep the newest entry per title, newest first
        val allList = doneList.toMutableList()
        allList.addAll(this.attendList)
        val groupedDoneList = allList.groupBy { item -> item.title }
        val newestSortedList = groupedDoneList.mapValues { entry ->
            entry.value.maxByOrNull { doneItem -> maxOf(doneItem.attendTime, doneItem.doneTime) }!!
        }.values.sortedByDescending { doneItem -> maxOf(doneItem.attendTime, doneItem.doneTime) }
        // Replaces the whole list at once, so derived names and keys always match the latest
        // merge.
        sortedHistories = newestSortedList.toMutableList()
    }
}
