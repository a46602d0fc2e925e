/*
 * Holds offerwall tab data for the screen and loads it from the server through NetworkClient,
 * exposing results as LiveData. State lives in plain fields: one top carousel list, one curation
 * list and title per tab, and one campaign list plus a last-page flag for each tab and SortOrder
 * pair, picked by string tab name through the when-dispatch helpers. loadTabPage and fetchTabPage
 * both build a postOfferwallV2TabItems request from keys of items already held, then write the
 * response back through applyTabItems or mergeCampaignItems before posting a Result.
 * requestedTabKeys stops repeat first loads of the same tab and order, and pageOffset steers
 * scroll paging when the server answers 1100. validateOfferwallEntry is a separate entry check
 * that only touches validationLiveData.
 */
package app.offerwall.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.viewmodel.FlagViewModel
import com.fendabex.adiscope.core.model.adv.OfferwallEntryValidationResult
import com.fendabex.adiscope.core.model.offerwallv2.response.CampaignItem
import com.fendabex.adiscope.core.model.offerwallv2.response.TabInfo
import com.fendabex.adiscope.core.model.offerwallv2.response.TabItems
import com.fendabex.adiscope.core.network.NetworkClient
import com.fendabex.adiscope.util.nrest.Callback
import com.fendabex.adiscope.util.nrest.Executor
import com.fendabex.adiscope.util.nrest.Response
import app.core.AdManager
import java.net.URLEncoder
import kotlinx.coroutines.launch
import app.offerwall.model.SortOrder
import resource.Result
import app.util.DebugLog

/**
 * All lists below are mutated in place and read back through getters that return the same objects,
 * so the UI sees later changes without new getter calls.
 */
class OfferwallViewModel : FlagViewModel() {

    /**
     * The tab name constants are the only strings the dispatch helpers recognise; any other name
     * reads as empty or false and writes are ignored.
     */
    companion object {
        // ── Top 영역(토픽 캐러셀/추천 큐레이션) 큐레이션 탭 이름 ──────────────
        private const val TAB_NAME_REC = "REC"
        private const val TAB_NAME_CPA = "CPA"
        private const val TAB_NAME_CPS = "CPS"
        private const val TAB_NAME_CPI = "CPI"
        private const val TAB_NAME_SNS = "SNS"
        /**
         * First loads ask for 20 items, scroll paging asks for 50.
         */
        private const val ITEM_PAGE_SIZE = 20 // 아이템 기본 로딩 사이즈
        private const val PAGING_PAGE_SIZE = 50 // 스크롤 페이징 로딩 사이즈
        /**
         * Used twice: as the count of trailing items encoded into the paging key, and as the step
         * pageOffset moves by on each 1100 retry.
         */
        private const val ADDITIONAL_LOAD_ITEM_COUNT = 5 // 페이징 키로 보내는 마지막 아이템 개수, 오프셋 이동 단위
    }

    /**
     * Goes Loading, then Success with the body (or Success(null) when the response object is
     * null), or Error; it is set to null when the failure carries no throwable.
     */
    private val validationLiveData = MutableLiveData<Result<OfferwallEntryValidationResult?>?>()
    fun getValidationLiveData(): LiveData<Result<OfferwallEntryValidationResult?>?> = validationLiveData

    /**
     * Written only by loadTabPage: Success with the full body, or Error.
     */
    private val tabItemsLiveData = MutableLiveData<Result<TabItems>?>()
    fun getTabItemsLiveData(): LiveData<Result<TabItems>?> = tabItemsLiveData
    private val tabInfos = ArrayList<TabInfo>()

    /**
     * Top 영역 타이틀
     */
    private var topCarouselTitle = ""

    // 토픽 캐러셀 큐레이션 목록
    private var topCarouselItems = ArrayList<CampaignItem>()

    /**
     * Returns the backing ArrayList itself, so a later clear or addAll is visible through a
     * reference taken earlier.
     */
    fun getTopCarouselTitle(): String = topCarouselTitle

    fun getTopCarouselItems(): List<CampaignItem> = topCarouselItems

    // region Curation Item
    // 탭별 큐레이션 목록
    private var recCurationItems = ArrayList<CampaignItem>()
    /**
     * One curation list per tab, replaced from tabCurationResult by applyTabItems on non-paging
     * applies.
     */
    private var cpaCurationItems = ArrayList<CampaignItem>()
    private var cpsCurationItems = ArrayList<CampaignItem>()
    private var cpiCurationItems = ArrayList<CampaignItem>()
    private var snsCurationItems = ArrayList<CampaignItem>()

    /**
     * Curation titles, set together with the curation lists and reset to empty strings by
     * clearAllTabData.
     */
    private var recTitle = ""
    private var cpaTitle = ""
    private var cpsTitle = ""
    private var cpiTitle = ""
    private var snsTitle = ""

    // endregion

    // region Tab Order Sort By Order Type Items
    // [탭_오더_타입]
    // 추천순 | 최신순 | 리워드 높은 순 | 리워드 낮은순
    private var recommendedRecItems = ArrayList<CampaignItem>()
    /**
     * Twenty lists in all, one for each of the five tabs times four SortOrder values; each holds
     * the main tab list, replaced on a first load and extended by paging merges.
     */
    private var latestRecItems = ArrayList<CampaignItem>()
    private var highRewardRecItems = ArrayList<CampaignItem>()
    private var lowRewardRecItems = ArrayList<CampaignItem>()

    private var recommendedCpiItems = ArrayList<CampaignItem>()
    private var latestCpiItems = ArrayList<CampaignItem>()
    private var highRewardCpiItems = ArrayList<CampaignItem>()
    private var lowRewardCpiItems = ArrayList<CampaignItem>()

    private var recommendedSnsItems = ArrayList<CampaignItem>()
    private var latestSnsItems = ArrayList<CampaignItem>()
    private var highRewardSnsItems = ArrayList<CampaignItem>()
    private var lowRewardSnsItems = ArrayList<CampaignItem>()

    private var recommendedCpaItems = ArrayList<CampaignItem>()
    private var latestCpaItems = ArrayList<CampaignItem>()
    private var highRewardCpaItems = ArrayList<CampaignItem>()
    private var lowRewardCpaItems = ArrayList<CampaignItem>()

    private var recommendedCpsItems = ArrayList<CampaignItem>()
    private var latestCpsItems = ArrayList<CampaignItem>()
    private var highRewardCpsItems = ArrayList<CampaignItem>()
    private var lowRewardCpsItems = ArrayList<CampaignItem>()

    /**
     * Like the other getters, these hand out the live list, not a copy.
     */
    fun getRecommendedRecItems(): List<CampaignItem> = recommendedRecItems
    fun getLatestRecItems(): List<CampaignItem> = latestRecItems
    fun getHighRewardRecItems(): List<CampaignItem> = highRewardRecItems
    fun getLowRewardRecItems(): List<CampaignItem> = lowRewardRecItems

    fun getRecommendedCpiItems(): List<CampaignItem> = recommendedCpiItems
    fun getLatestCpiItems(): List<CampaignItem> = latestCpiItems
    fun getHighRewardCpiItems(): List<CampaignItem> = highRewardCpiItems
    fun getLowRewardCpiItems(): List<CampaignItem> = lowRewardCpiItems

    fun getRecommendedSnsItems(): List<CampaignItem> = recommendedSnsItems
    fun getLatestSnsItems(): List<CampaignItem> = latestSnsItems
    fun getHighRewardSnsItems(): List<CampaignItem> = highRewardSnsItems
    fun getLowRewardSnsItems(): List<CampaignItem> = lowRewardSnsItems

    fun getRecommendedCpaItems(): List<CampaignItem> = recommendedCpaItems
    fun getLatestCpaItems(): List<CampaignItem> = latestCpaItems
    fun getHighRewardCpaItems(): List<CampaignItem> = highRewardCpaItems
    fun getLowRewardCpaItems(): List<CampaignItem> = lowRewardCpaItems

    fun getRecommendedCpsItems(): List<CampaignItem> = recommendedCpsItems
    fun getLatestCpsItems(): List<CampaignItem> = latestCpsItems
    fun getHighRewardCpsItems(): List<CampaignItem> = highRewardCpsItems
    fun getLowRewardCpsItems(): List<CampaignItem> = lowRewardCpsItems

    // endregion

    // region paging

    private val refreshLiveData = MutableLiveData<Boolean>()
    /**
     * Set to true when a first load is skipped because its tab-order key was already requested, so
     * the UI can redraw from what is stored.
     */
    fun getRefreshLiveData(): LiveData<Boolean> = refreshLiveData

    /**
     * Loading while a scroll page is in flight; Success carries the tab name and the page as the
     * server returned it; Error on failure or an exhausted 1100 retry chain.
     */
    private val tabPagingLiveData = MutableLiveData<Result<Pair<String, List<CampaignItem>>?>>()

    fun getTabPagingLiveData(): LiveData<Result<Pair<String, List<CampaignItem>>?>> = tabPagingLiveData

    /**
     * Tracks fetchTabPage first loads only: Loading, then Success(true) or Error.
     */
    private val tabLoadingLiveData = MutableLiveData<Result<Boolean>?>()
    fun getTabLoadingLiveData(): LiveData<Result<Boolean>?> = tabLoadingLiveData

    // "탭이름-정렬타입" 형태로 요청한 키를 관리
    private val requestedTabKeys =mutableSetOf<String>()

    /**
     * Each flag stores the last response's isLastPage for its tab and order, so true means no more
     * pages; an exhausted 1100 chain also forces it to true.
     */
    private var recommendedRecLoaded = false
    private var latestRecLoaded = false
    private var highRewardRecLoaded = false
    private var lowRewardRecLoaded = false

    private var recommendedCpiLoaded = false
    private var latestCpiLoaded = false
    private var highRewardCpiLoaded = false
    private var lowRewardCpiLoaded = false

    private var recommendedSnsLoaded = false
    private var latestSnsLoaded = false
    private var highRewardSnsLoaded = false
    private var lowRewardSnsLoaded = false

    private var recommendedCpaLoaded = false
    private var latestCpaLoaded = false
    private var highRewardCpaLoaded = false
    private var lowRewardCpaLoaded = false

    private var recommendedCpsLoaded = false
    private var latestCpsLoaded = false
    private var highRewardCpsLoaded = false
    private var lowRewardCpsLoaded = false

    /**
     * True only while the latest paging emission is Loading; any Success or Error posted
     * afterwards makes it false.
     */
    fun isPagingInProgress() = tabPagingLiveData.value == Result.Loading
    /**
     * Number of trailing items skipped when building paging keys; 0 for a normal page, moved up in
     * steps of 5 while the server keeps answering 1100, and set back to 0 when a paging call ends.
     */
    private var pageOffset = 0

    /**
     * 타이틀, 목록, 요청 기록, 로딩 플래그를 모두 초기화한다.
     */
    private fun clearAllTabData() {
        // Leaves tabInfos, pageOffset and every LiveData value as they are; only the cached lists,
        // titles, request keys and loaded flags are reset.
        topCarouselTitle = ""
        recTitle = ""
        snsTitle = ""
        cpaTitle = ""
        cpiTitle = ""
        cpsTitle = ""
        topCarouselItems.clear()
        recCurationItems.clear()
        recommendedRecItems.clear()
        latestRecItems.clear()
        highRewardRecItems.clear()
        lowRewardRecItems.clear()
        cpaCurationItems.clear()
        recommendedCpaItems.clear()
        latestCpaItems.clear()
        highRewardCpaItems.clear()
        lowRewardCpaItems.clear()
        cpiCurationItems.clear()
        recommendedCpiItems.clear()
        latestCpiItems.clear()
        highRewardCpiItems.clear()
        lowRewardCpiItems.clear()
        cpsCurationItems.clear()
        recommendedCpsItems.clear()
        latestCpsItems.clear()
        highRewardCpsItems.clear()
        lowRewardCpsItems.clear()
        snsCurationItems.clear()
        recommendedSnsItems.clear()
        latestSnsItems.clear()
        highRewardSnsItems.clear()
        lowRewardSnsItems.clear()
        requestedTabKeys.clear()
        recommendedRecLoaded = false
        latestRecLoaded = false
        highRewardRecLoaded = false
        lowRewardRecLoaded = false
        recommendedCpiLoaded = false
        latestCpiLoaded = false
        highRewardCpiLoaded = false
        lowRewardCpiLoaded = false
        recommendedSnsLoaded = false
        latestSnsLoaded = false
        highRewardSnsLoaded = false
        lowRewardSnsLoaded = false
        recommendedCpaLoaded = false
        latestCpaLoaded = false
        highRewardCpaLoaded = false
        lowRewardCpaLoaded = false
        recommendedCpsLoaded = false
        latestCpsLoaded = false
        highRewardCpsLoaded = false
        lowRewardCpsLoaded = false
    }

    /**
     * Appends without checking, so calling twice with the same list stores duplicates.
     */
    fun addTabInfos(tabInfo: List<TabInfo>) {
        tabInfos.addAll(tabInfo)
    }

    /**
     * 탭별 큐레이션 타이틀
     */
    fun getCuratedTitle(tabName: String): String =
        when (tabName) {
            // Unknown tab names give an empty title.
            TAB_NAME_REC -> recTitle
            TAB_NAME_CPA -> cpaTitle
            TAB_NAME_CPS -> cpsTitle
            TAB_NAME_CPI -> cpiTitle
            TAB_NAME_SNS -> snsTitle
            else -> ""
        }

    /**
     * Answers false for unknown tab names, which a caller cannot tell apart from a tab that still
     * has pages.
     */
    fun hasTabFlag(tabName: String, tabOrderType: SortOrder): Boolean =
        when (tabOrderType) {
            SortOrder.RECOMMENDED ->
                when (tabName) {
                    TAB_NAME_REC -> recommendedRecLoaded
                    TAB_NAME_CPA -> recommendedCpaLoaded
                    TAB_NAME_CPS -> recommendedCpsLoaded
                    TAB_NAME_CPI -> recommendedCpiLoaded
                    TAB_NAME_SNS -> recommendedSnsLoaded
                    else -> false
                }

            SortOrder.LATEST ->
                when (tabName) {
                    TAB_NAME_REC -> latestRecLoaded
                    TAB_NAME_CPA -> latestCpaLoaded
                    TAB_NAME_CPS -> latestCpsLoaded
                    TAB_NAME_CPI -> latestCpiLoaded
                    TAB_NAME_SNS -> latestSnsLoaded
                    else -> false
                }

            SortOrder.HIGH_REWARD ->
                when (tabName) {
                    TAB_NAME_REC -> highRewardRecLoaded
                    TAB_NAME_CPA -> highRewardCpaLoaded
                    TAB_NAME_CPS -> highRewardCpsLoaded
                    TAB_NAME_CPI -> highRewardCpiLoaded
                    TAB_NAME_SNS -> highRewardSnsLoaded
                    else -> false
                }

            SortOrder.LOW_REWARD ->
                when (tabName) {
                    TAB_NAME_REC -> lowRewardRecLoaded
                    TAB_NAME_CPA -> lowRewardCpaLoaded
                    TAB_NAME_CPS -> lowRewardCpsLoaded
                    TAB_NAME_CPI -> lowRewardCpiLoaded
                    TAB_NAME_SNS -> lowRewardSnsLoaded
                    else -> false
                }
        }

    /**
     * Writes are silently dropped for a tab name outside the five constants.
     */
    private fun setTabFlag(tabName: String, tabOrderType: SortOrder, value: Boolean) {
        when (tabOrderType) {
            SortOrder.RECOMMENDED ->
                when (tabName) {
                    TAB_NAME_REC -> recommendedRecLoaded = value
                    TAB_NAME_CPA -> recommendedCpaLoaded = value
                    TAB_NAME_CPS -> recommendedCpsLoaded = value
                    TAB_NAME_CPI -> recommendedCpiLoaded = value
                    TAB_NAME_SNS -> recommendedSnsLoaded = value
                }

            SortOrder.LATEST ->
                when (tabName) {
                    TAB_NAME_REC -> latestRecLoaded = value
                    TAB_NAME_CPA -> latestCpaLoaded = value
                    TAB_NAME_CPS -> latestCpsLoaded = value
                    TAB_NAME_CPI -> latestCpiLoaded = value
                    TAB_NAME_SNS -> latestSnsLoaded = value
                }

            SortOrder.HIGH_REWARD ->
                when (tabName) {
                    TAB_NAME_REC -> highRewardRecLoaded = value
                    TAB_NAME_CPA -> highRewardCpaLoaded = value
                    TAB_NAME_CPS -> highRewardCpsLoaded = value
                    TAB_NAME_CPI -> highRewardCpiLoaded = value
                    TAB_NAME_SNS -> highRewardSnsLoaded = value
                }

            SortOrder.LOW_REWARD ->
                when (tabName) {
                    TAB_NAME_REC -> lowRewardRecLoaded = value
                    TAB_NAME_CPA -> lowRewardCpaLoaded = value
                    TAB_NAME_CPS -> lowRewardCpsLoaded = value
                    TAB_NAME_CPI -> lowRewardCpiLoaded = value
                    TAB_NAME_SNS -> lowRewardSnsLoaded = value
                }
        }
    }

    /**
     * Returns the stored list itself, so callers see the same object that addCampaignItems and
     * clearCampaignItems change; an unknown tab gets a fresh empty list.
     */
    private fun getCampaignItemsForOrder(tabName: String, tabOrderType: SortOrder): List<CampaignItem> =
        when (tabOrderType) {
            SortOrder.RECOMMENDED ->
                when (tabName) {
                    TAB_NAME_REC -> recommendedRecItems
                    TAB_NAME_CPA -> recommendedCpaItems
                    TAB_NAME_CPS -> recommendedCpsItems
                    TAB_NAME_CPI -> recommendedCpiItems
                    TAB_NAME_SNS -> recommendedSnsItems
                    else -> emptyList()
                }

            SortOrder.LATEST ->
                when (tabName) {
                    TAB_NAME_REC -> latestRecItems
                    TAB_NAME_CPA -> latestCpaItems
                    TAB_NAME_CPS -> latestCpsItems
                    TAB_NAME_CPI -> latestCpiItems
                    TAB_NAME_SNS -> latestSnsItems
                    else -> emptyList()
                }

            SortOrder.HIGH_REWARD ->
                when (tabName) {
                    TAB_NAME_REC -> highRewardRecItems
                    TAB_NAME_CPA -> highRewardCpaItems
                    TAB_NAME_CPS -> highRewardCpsItems
                    TAB_NAME_CPI -> highRewardCpiItems
                    TAB_NAME_SNS -> highRewardSnsItems
                    else -> emptyList()
                }

            SortOrder.LOW_REWARD ->
                when (tabName) {
                    TAB_NAME_REC -> lowRewardRecItems
                    TAB_NAME_CPA -> lowRewardCpaItems
                    TAB_NAME_CPS -> lowRewardCpsItems
                    TAB_NAME_CPI -> lowRewardCpiItems
                    TAB_NAME_SNS -> lowRewardSnsItems
                    else -> emptyList()
                }
        }

    /**
     * Plain append with no duplicate check; callers that need dedupe go through
     * mergeCampaignItems.
     */
    private fun addCampaignItems(list: List<CampaignItem>, tabName: String, tabOrderType: SortOrder) {
        when (tabOrderType) {
            SortOrder.RECOMMENDED ->
                when (tabName) {
                    TAB_NAME_REC -> recommendedRecItems.addAll(list)
                    TAB_NAME_CPA -> recommendedCpaItems.addAll(list)
                    TAB_NAME_CPS -> recommendedCpsItems.addAll(list)
                    TAB_NAME_CPI -> recommendedCpiItems.addAll(list)
                    TAB_NAME_SNS -> recommendedSnsItems.addAll(list)
                }

            SortOrder.LATEST ->
                when (tabName) {
                    TAB_NAME_REC -> latestRecItems.addAll(list)
                    TAB_NAME_CPA -> latestCpaItems.addAll(list)
                    TAB_NAME_CPS -> latestCpsItems.addAll(list)
                    TAB_NAME_CPI -> latestCpiItems.addAll(list)
                    TAB_NAME_SNS -> latestSnsItems.addAll(list)
                }

            SortOrder.HIGH_REWARD ->
                when (tabName) {
                    TAB_NAME_REC -> highRewardRecItems.addAll(list)
                    TAB_NAME_CPA -> highRewardCpaItems.addAll(list)
                    TAB_NAME_CPS -> highRewardCpsItems.addAll(list)
                    TAB_NAME_CPI -> highRewardCpiItems.addAll(list)
                    TAB_NAME_SNS -> highRewardSnsItems.addAll(list)
                }

            SortOrder.LOW_REWARD ->
                when (tabName) {
                    TAB_NAME_REC -> lowRewardRecItems.addAll(list)
                    TAB_NAME_CPA -> lowRewardCpaItems.addAll(list)
                    TAB_NAME_CPS -> lowRewardCpsItems.addAll(list)
                    TAB_NAME_CPI -> lowRewardCpiItems.addAll(list)
                    TAB_NAME_SNS -> lowRewardSnsItems.addAll(list)
                }
        }
    }

    /**
     * Empties one tab-order list; applyTabItems calls this before every fill so a response
     * replaces rather than extends it.
     */
    private fun clearCampaignItems(tabName: String, tabOrderType: SortOrder) {
        when (tabOrderType) {
            SortOrder.RECOMMENDED ->
                when (tabName) {
                    TAB_NAME_REC -> recommendedRecItems.clear()
                    TAB_NAME_CPA -> recommendedCpaItems.clear()
                    TAB_NAME_CPS -> recommendedCpsItems.clear()
                    TAB_NAME_CPI -> recommendedCpiItems.clear()
                    TAB_NAME_SNS -> recommendedSnsItems.clear()
                }

            SortOrder.LATEST ->
                when (tabName) {
                    TAB_NAME_REC -> latestRecItems.clear()
                    TAB_NAME_CPA -> latestCpaItems.clear()
                    TAB_NAME_CPS -> latestCpsItems.clear()
                    TAB_NAME_CPI -> latestCpiItems.clear()
                    TAB_NAME_SNS -> latestSnsItems.clear()
                }

            SortOrder.HIGH_REWARD ->
                when (tabName) {
                    TAB_NAME_REC -> highRewardRecItems.clear()
                    TAB_NAME_CPA -> highRewardCpaItems.clear()
                    TAB_NAME_CPS -> highRewardCpsItems.clear()
                    TAB_NAME_CPI -> highRewardCpiItems.clear()
                    TAB_NAME_SNS -> highRewardSnsItems.clear()
                }

            SortOrder.LOW_REWARD ->
                when (tabName) {
                    TAB_NAME_REC -> lowRewardRecItems.clear()
                    TAB_NAME_CPA -> lowRewardCpaItems.clear()
                    TAB_NAME_CPS -> lowRewardCpsItems.clear()
                    TAB_NAME_CPI -> lowRewardCpiItems.clear()
                    TAB_NAME_SNS -> lowRewardSnsItems.clear()
                }
        }
    }

    /**
     * Returns the live curation list, or an empty list for unknown names.
     */
    fun getCuratedItems(tabName: String): List<CampaignItem> =
        when (tabName) {
            TAB_NAME_REC -> recCurationItems
            TAB_NAME_CPA -> cpaCurationItems
            TAB_NAME_CPS -> cpsCurationItems
            TAB_NAME_CPI -> cpiCurationItems
            TAB_NAME_SNS -> snsCurationItems
            else -> emptyList()
        }

    /**
     * Sets one curation title; unknown tab names are ignored.
     */
    private fun setCuratedTitle(tabName: String, title: String) {
        when (tabName) {
            TAB_NAME_REC -> recTitle = title
            TAB_NAME_CPA -> cpaTitle = title
            TAB_NAME_CPS -> cpsTitle = title
            TAB_NAME_CPI -> cpiTitle = title
            TAB_NAME_SNS -> snsTitle = title
        }
    }

    /**
     * Appends to one curation list; clearCuratedItems must run first when the list is to be
     * replaced.
     */
    private fun appendCuratedItems(list: List<CampaignItem>, tabName: String) {
        when (tabName) {
            TAB_NAME_REC -> recCurationItems.addAll(list)
            TAB_NAME_CPA -> cpaCurationItems.addAll(list)
            TAB_NAME_CPS -> cpsCurationItems.addAll(list)
            TAB_NAME_CPI -> cpiCurationItems.addAll(list)
            TAB_NAME_SNS -> snsCurationItems.addAll(list)
        }
    }

    /**
     * Empties one curation list; unknown tab names are ignored.
     */
    private fun clearCuratedItems(tabName: String) {
        when (tabName) {
            TAB_NAME_REC -> recCurationItems.clear()
            TAB_NAME_CPA -> cpaCurationItems.clear()
            TAB_NAME_CPS -> cpsCurationItems.clear()
            TAB_NAME_CPI -> cpiCurationItems.clear()
            TAB_NAME_SNS -> snsCurationItems.clear()
        }
    }

// endregion

    private fun encodeCampaignKeys(list: List<CampaignItem>): String {
        // Joins groupId and URL-encoded campaignKey as groupId-key, comma-separated; e.g. items
        // (3, "a b") and (7, "x") give "3-a+b,7-x", and a comma inside a key is encoded as %2C so
        // the separator stays unambiguous. An empty list yields an empty string.
        return if (list.isEmpty()) ""
        else {
            val result = StringBuilder()
            list.forEachIndexed { index, item ->
                result.append("${item.groupId}-${URLEncoder.encode(item.campaignKey, "UTF-8")}")
                if (index < list.size - 1) {
                    result.append(",")
                }
            }
            result.toString()
        }
    }

    /**
     * With isPaging false it also refreshes the top carousel and the tab's curation; with isPaging
     * true only the tab-order list is touched.
     */
    fun applyTabItems(tabName: String, tabItems: TabItems, tabOrderType: SortOrder, isPaging: Boolean = false) {
        if (!isPaging) {
            // The carousel is replaced only when the response has a carousel with items; a missing
            // or empty carousel keeps the one already shown.
            tabItems.topCarouselResult?.let { topCarouselResult ->
                if (topCarouselResult.items.isNotEmpty()) {
                    topCarouselItems.clear()
                    // Top area 타이틀, 아이템은 동일 topCarouselResult 에서 내려 온다.
                    topCarouselTitle = topCarouselResult.title
                    topCarouselItems.addAll(topCarouselResult.items)
                }
            }

            // curation area, tab title, items 동일 tabCurationResult 에서 내려 온다.
            tabItems.tabCurationResult?.let {
                // Any present curation result clears the old list and sets its title, even when
                // its items are null or empty, leaving the tab with a title and no items.
                clearCuratedItems(tabName)
                setCuratedTitle(tabName, it.title)
                if (!it.items.isNullOrEmpty()) {
                    appendCuratedItems(it.items, tabName)
                }
            }
        }

        // 페이징 여부 상관 없이 clear 해야 한다. 오더_타입 초기화 겸.
        clearCampaignItems(tabName, tabOrderType)

        // The non-null assertion is backed by the isNullOrEmpty check just above; a null or empty
        // tabList leaves the order list empty after the clear.
        if (!tabItems.tabList.isNullOrEmpty()) {
            addCampaignItems(tabItems.tabList!!, tabName, tabOrderType)
        }
    }

    /**
     * Builds the paging key from the end of the list currently stored for this tab and order.
     */
    private fun buildPagingKeys(tabName: String, tabOrderType: SortOrder): String {
        val list = getCampaignItemsForOrder(tabName, tabOrderType)
        return buildLastPageKeys(list)
    }

    /**
     * 목록 끝에서 pageOffset 만큼 제외한 뒤, 마지막 아이템들로 페이징 키를 만든다.
     */
    private fun buildLastPageKeys(list: List<CampaignItem>): String {
        // With 20 stored items and pageOffset 0 the key covers items 16 to 20; with pageOffset 5
        // it drops the last five and covers items 11 to 15. A list shorter than 5 uses all of it,
        // and an offset at or past the size gives an empty list and so an empty key.
        val lastPage = if (pageOffset == 0) {
            list.takeLast(ADDITIONAL_LOAD_ITEM_COUNT)
        } else {
            list.dropLast(pageOffset).takeLast(ADDITIONAL_LOAD_ITEM_COUNT)
        }

        return encodeCampaignKeys(lastPage)
    }

    // 그룹 아이디, 캠페인 키, 네트워크가 모두 같은 아이템은 이미 있는 것으로 보고 제외한다.
    private fun filterNewCampaignItems(
        existing: List<CampaignItem>,
        incoming: List<CampaignItem>
    ): List<CampaignItem> =
        incoming.filter { incomingItem ->
            existing.none { existingItem ->
                existingItem.groupId == incomingItem.groupId &&
                        existingItem.campaignKey == incomingItem.campaignKey &&
                        existingItem.network == incomingItem.network
            }
        }

    /**
     * Null or empty input does nothing; otherwise only items not already stored are appended,
     * keeping order from the server.
     */
    fun mergeCampaignItems(tabName: String, tabOrderType: SortOrder, list: List<CampaignItem>?) {
        if (!list.isNullOrEmpty()) {
            val currentItems = getCampaignItemsForOrder(tabName, tabOrderType)
            addCampaignItems(filterNewCampaignItems(currentItems, list), tabName, tabOrderType)
        }
    }

    /**
     * Flag handling follows the branches below: showFlag on entry and hideFlag in the
     * null-response and failure branches.
     */
    fun validateOfferwallEntry(unitId: String, isOwTrialAdId: Boolean, model: String, packageName: String) {
        showFlag()
        viewModelScope.launch {
            // Loading is posted inside the coroutine, so it is queued after this call returns.
            validationLiveData.value = Result.Loading
            val apiCall =
                NetworkClient.getApiService().postValidateClient(
                    AdManager.getInstance().getEncodedFullUserId(unitId),
                    isOwTrialAdId,
                    model,
                    packageName
                )
            NetworkClient.getInstance().enqueue(
                apiCall,
                object : Callback<OfferwallEntryValidationResult> {
                    override fun onResponse(
                        call: Executor<OfferwallEntryValidationResult>?,
                        response: Response<OfferwallEntryValidationResult>?
                    ) {
                        // A non-null response posts Success with its body, which itself may be
                        // null.
                        if (response != null) {
                            validationLiveData.value = Result.Success(response.body())
                        } else {
                            hideFlag()
                            validationLiveData.value = Result.Success(null)
                        }
                    }

                    override fun onFailure(
                        call: Executor<OfferwallEntryValidationResult>?,
                        throwable: Throwable?
                    ) {
                        hideFlag()
                        // Posts Error with the throwable, or null when the throwable is null.
                        validationLiveData.value = throwable?.let { Result.Error(it) }
                    }
                })
        }
    }

    /**
     * Loads the first page of a tab for an order, optionally resetting everything first when
     * campaignKey names an item already held.
     */
    fun loadTabPage(unitId: String, tabName: String, tabOrderType: SortOrder, campaignKey: String? = null) {
        showFlag()
        // Taken before any reset below, so the request still carries the carousel keys of what was
        // shown even when the cache is then cleared.
        val topCarouselKeys = encodeCampaignKeys(topCarouselItems)
        // 이미 받아 둔 목록에 있는 캠페인이면 전체 데이터를 초기화하고 다시 받는다.
        val isReset = if (campaignKey != null) {
            val topCarouselItem = topCarouselItems.firstOrNull { it.campaignKey == campaignKey }
            val curatedItem = getCuratedItems(tabName).firstOrNull { it.campaignKey == campaignKey }
            val orderItem = getCampaignItemsForOrder(tabName, tabOrderType).firstOrNull { it.campaignKey == campaignKey }
            topCarouselItem != null || curatedItem != null || orderItem != null
        } else {
            false
        }
        // Clearing also empties requestedTabKeys, so after a reset the duplicate check below
        // always lets the request through.
        if (isReset) {
            clearAllTabData()
        }
        // Without a reset, a tab-order pair already requested is not fetched again; the UI is told
        // to refresh from stored lists instead.
        if (requestedTabKeys.contains("$tabName-${tabOrderType.name}")) {
            hideFlag()
            refreshLiveData.value = true
            return
        }
        // Marked before sending so a second call during the request is skipped; the key is removed
        // again when the request fails or returns no body.
        requestedTabKeys.add("$tabName-${tabOrderType.name}")
        // The first boolean is true when a reset happened or no carousel is held yet; curation
        // keys and paging keys are sent empty and the size is ITEM_PAGE_SIZE.
        val apiCall =
            NetworkClient.getApiService().postOfferwallV2TabItems(
                tabName,
                AdManager.getInstance().getEncodedFullUserId(unitId),
                isReset || topCarouselKeys.isEmpty(),
                true,
                topCarouselKeys,
                "",
                tabOrderType.name,
                "",
                ITEM_PAGE_SIZE
            )
        viewModelScope.launch {
            NetworkClient.getInstance().enqueue(
                apiCall,
                object : Callback<TabItems> {
                    override fun onResponse(call: Executor<TabItems>?, response: Response<TabItems>?) {
                        val body = response?.body()
                        if (body != null) {
                            // Applies as a non-paging load, so the carousel and this tab's
                            // curation are refreshed along with the order list.
                            applyTabItems(
                                tabName = tabName,
                                tabItems = body,
                                tabOrderType = tabOrderType
                            )
                            // The loaded flag takes body.isLastPage so hasTabFlag can tell the UI
                            // whether more pages exist.
                            setTabFlag(tabName = tabName, tabOrderType = tabOrderType, value = body.isLastPage)
                            tabItemsLiveData.value = Result.Success(body)
                        } else {
                            // A response with no body counts as failure: Error(null) is posted and
                            // the key removed so the same tab-order can be requested again.
                            tabItemsLiveData.value = Result.Error(null)
                            requestedTabKeys.remove("$tabName-${tabOrderType.name}")
                        }
                        hideFlag()
                    }

                    override fun onFailure(
                        call: Executor<TabItems>?,
                        throwable: Throwable?
                    ) {
                        // On failure the key is removed for the same reason, allowing a retry.
                        hideFlag()
                        tabItemsLiveData.value = Result.Error(throwable)
                        requestedTabKeys.remove("$tabName-${tabOrderType.name}")
                    }
                })
        }
    }

    /**
     * [default] 탭 정렬별 최초 로딩
     * [paging]  스크롤 시 페이징 로딩
     */
    fun fetchTabPage(unitId: String, tabName: String, tabOrderType: SortOrder, isPaging: Boolean) {
        // The duplicate check only blocks first loads; paging requests for an already requested
        // pair always go through.
        if (!isPaging && requestedTabKeys.contains("$tabName-${tabOrderType.name}")) {
            refreshLiveData.value = true
            return
        }
        // [TAB_NAME-tabOrderType]
        // ex) REC-RECOMMENDED
        requestedTabKeys.add("$tabName-${tabOrderType.name}")
        // Paging reports progress only on tabPagingLiveData, while a first load reports on
        // tabLoadingLiveData and calls showFlag.
        if (isPaging) {
            tabPagingLiveData.value = Result.Loading
        } else {
            tabLoadingLiveData.value = Result.Loading
            showFlag()
        }
        // Both booleans are false; carousel keys and this tab's curation keys are always sent,
        // paging keys only when paging, with 50 items for paging and 20 for a first load.
        val apiCall =
            NetworkClient.getApiService().postOfferwallV2TabItems(
                tabName,
                AdManager.getInstance().getEncodedFullUserId(unitId),
                false,
                false,
                encodeCampaignKeys(topCarouselItems),
                encodeCampaignKeys(getCuratedItems(tabName)),
                tabOrderType.name,
                if (isPaging) buildPagingKeys(tabName, tabOrderType) else "",
                if (isPaging) PAGING_PAGE_SIZE else ITEM_PAGE_SIZE
            )
        viewModelScope.launch {
            NetworkClient.getInstance().enqueue(
                apiCall,
                object : Callback<TabItems> {
                    override fun onResponse(call: Executor<TabItems>?, response: Response<TabItems>?) {
                        hideFlag()
                        val body = response?.body()
                        if (body != null) {
                            // 페이징 응답이 1100 이면 오프셋을 옮겨 다시 페이징 요청한다.
                            if (isPaging && body.resultCode == 1100) {
                                val currentSize = getCampaignItemsForOrder(tabName, tabOrderType).size
                                if (pageOffset == currentSize) {
                                    setTabFlag(tabName = tabName, tabOrderType = tabOrderType, value = true)
                                } else {
                                    if (pageOffset + ADDITIONAL_LOAD_ITEM_COUNT > currentSize) {
                                        pageOffset = currentSize
                                    } else {
                                        pageOffset += ADDITIONAL_LOAD_ITEM_COUNT
                                    }
                                    fetchTabPage(
                                        unitId = unitId,
                                        tabName = tabName,
                                        tabOrderType = tabOrderType,
                                        isPaging = true
                                    )
                                    // Returning here leaves this response unused; the retried
                                    // request's response does the completion work.
                                    return
                                }
                            }

                            if (isPaging) {
                                // Reached after the 1100 chain runs out: the offset is reset and
                                // paging ends with Error(null).
                                if (pageOffset == getCampaignItemsForOrder(tabName, tabOrderType).size) {
                                    DebugLog.logDebug("paging failed (1100)")
                                    pageOffset = 0
                                    tabPagingLiveData.value = Result.Error(null)

                                } else {
                                    // A usable page: the offset goes back to 0 and the loaded flag
                                    // follows isLastPage before the merge.
                                    pageOffset = 0
                                    setTabFlag(tabName = tabName, tabOrderType = tabOrderType, value = body.isLastPage)

                                    val list = getCampaignItemsForOrder(tabName, tabOrderType)
                                    val tabList = body.tabList
                                    // Only items not already stored are appended, so overlap
                                    // between pages does not duplicate rows.
                                    mergeCampaignItems(tabName = tabName, tabOrderType = tabOrderType, list = filterNewCampaignItems(list, tabList))
                                    // The emitted list is body.tabList as received, before dedupe,
                                    // so observers may get items that were already stored.
                                    tabPagingLiveData.value = Result.Success(Pair(tabName, body.tabList))
                                }
                            } else {
                                // A first load replaces this tab-order list from the body and
                                // records whether it is the last page.
                                setTabFlag(tabName = tabName, tabOrderType = tabOrderType, value = body.isLastPage)
                                applyTabItems(
                                    tabName = tabName,
                                    tabItems = body,
                                    tabOrderType = tabOrderType,
                                    isPaging = !isPaging
                                )
                                // Posted after the stored lists are updated, so observers reading
                                // getters at that point see the new data.
                                tabLoadingLiveData.value = Result.Success(true)
                            }
                        } else {
                            // A missing body while paging resets the offset and posts Error(null);
                            // the request key stays, since paging never relies on it.
                            if (isPaging) {
                                pageOffset = 0
                                tabPagingLiveData.value = Result.Error(null)
                            } else {
                                // A missing body on a first load is treated like a failure and
                                // frees the key for a retry.
                                tabLoadingLiveData.value = Result.Error(null)
                                requestedTabKeys.remove("$tabName-${tabOrderType.name}")
                            }
                        }
                    }

                    override fun onFailure(
                        call: Executor<TabItems>?,
                        throwable: Throwable?
                    ) {
                        // Paging failures reset the offset so the next scroll page starts from the
                        // true end of the list.
                        hideFlag()
                        if (isPaging) {
                            pageOffset = 0
                            tabPagingLiveData.value = Result.Error(throwable)
                        } else {
                            tabLoadingLiveData.value = Result.Error(throwable)
                            // 로딩 중 실패라고 판단함. 요청 기록을 지워 재요청 가능하게 함.
                            requestedTabKeys.remove("$tabName-${tabOrderType.name}")
                        }
                    }
                })
        }
    }
}
