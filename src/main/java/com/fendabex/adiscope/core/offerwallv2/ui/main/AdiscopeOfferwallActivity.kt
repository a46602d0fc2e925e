/*
 * Runs the offerwall screen: a RecyclerView list of a top carousel, a tab header, a curation block
 * and campaign rows, driven by OfferwallViewModel LiveData. onCreate inflates the binding, reads
 * the intent extras into tabCustom, theme and unitId, wires the adapter and scroll listeners,
 * subscribes to the view model and then asks it to validate entry. A valid result picks the
 * starting tab and loads its page, or opens a detail screen. Paging, tab switches and refreshes
 * come back through separate LiveData streams that rebuild or extend the adapter's items. Time
 * spent per tab is kept in TabTimeTracker and written to OfferwallPrefs by trackExit; isStopped,
 * isRefreshing and isDetailOpened gate when the timer restarts.
 */
package com.fendabex.adiscope.core.offerwallv2.ui.main

import alert.ToastHelper
import analytics.OfferwallPrefs
import analytics.EmulatorDetector
import analytics2.ReportQueueManager
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AdManager
import app.offerwall.model.ErrorCode
import app.offerwall.model.NoticeType
import app.offerwall.model.OfferwallItem2
import app.offerwall.model.OfferwallItem2.Campaign
import app.offerwall.model.OfferwallItem2.Curation
import app.offerwall.model.OfferwallItem2.EmptyView
import app.offerwall.model.OfferwallItem2.LoadingItem
import app.offerwall.model.OfferwallItem2.TabHeader
import app.offerwall.model.OfferwallItem2.TopCarousel
import app.offerwall.model.SortOrder
import app.offerwall.ui.OfferwallViewModel
import app.offerwall2.OfferwallDialogFactory
import app.offerwall2.TabTimeTracker
import app.util.DebugLog
import com.fendabex.adiscope.core.model.adv.OfferwallEntryValidationResult
import com.fendabex.adiscope.core.model.offerwallv2.response.CampaignItem
import com.fendabex.adiscope.core.model.offerwallv2.response.TabCustom
import com.fendabex.adiscope.core.model.offerwallv2.response.TabItems
import com.fendabex.adiscope.core.model.offerwallv2.response.Theme
import com.fendabex.adiscope.core.network.NetworkClient
import com.fendabex.adiscope.core.offerwallv2.ui.base.BaseActivity
import com.fendabex.adiscope.core.offerwallv2.ui.detail.AdiscopeOfferwallDetailActivity
import com.fendabex.adiscope.core.offerwallv2.ui.document.AdiscopeDocumentActivity
import com.fendabex.adiscope.sdk.R
import com.fendabex.adiscope.sdk.databinding.NpsActivityAdiscopeOfferwallBinding
import com.fendabex.adiscope.util.Utils
import resource.Result

class AdiscopeOfferwallActivity : BaseActivity<OfferwallViewModel>() {
    /**
     * Obtained through the viewModels() delegate, so it is scoped to this activity and outlives
     * configuration changes.
     */
    val viewModel: OfferwallViewModel by viewModels()

    // ─────────── Binding ───────────
    private lateinit var binding: NpsActivityAdiscopeOfferwallBinding

    // ─────────── State Flags ───────────
    private var isLoadingMore = false
    /**
     * Set when a paging error toast is shown and cleared 3500 ms later, so repeated paging errors
     * inside that window show a single toast.
     */
    private var errorShown = false
    /**
     * Set by the first drag on the default tab, which restarts the tab timer. Only trackExit
     * clears it, so one restart happens per visible period.
     */
    private var isRefreshing = false
    /**
     * While true, the scroll listener does not restart the tab timer on a drag. onStop and
     * trackExit reset it to false only when the default tab is selected.
     */
    var isDetailOpened = false
    /**
     * Set to true by trackExit. onRestart, onActivityResult and the default-tab drag handler set
     * it back to false when they restart the tab timer.
     */
    var isStopped = false
    /**
     * Elapsed time in trackExit is measured from this value, which initFromIntent sets once per
     * activity instance.
     */
    private var startTimeMillis = 0L

    // ── Data
    private lateinit var tabCustom: TabCustom
    /**
     * Assigned only when the THEME extra is present. setupToolbar and openDetail read it, and both
     * would throw if it was never assigned.
     */
    private lateinit var theme: Theme
    /**
     * Stays empty when the UNIT_ID extra is absent, and the empty value is then passed on to
     * validation, paging and the detail screen.
     */
    var unitId: String = ""
    private var rewardUnitImgUrl: String = ""
    /**
     * -1 means no detail was requested. Any other value makes a successful validation open the
     * detail screen after 500 ms instead of loading the tab page.
     */
    private var showDetailSponsorshipId: Int = -1
    /**
     * Empty until validation succeeds and the callback picks a tab. It is the key for paging
     * requests, cached item lookups and TabTimeTracker.
     */
    var currentTabName = ""
    /**
     * Passed unchanged to the detail screen as REFERER_TAB.
     */
    var referrerTab: String = ""
    /**
     * Starts at RECOMMENDED. It selects both the label passed to the adapter and the cached list
     * that getCampaignItems reads.
     */
    var sortOrder: SortOrder = SortOrder.RECOMMENDED
    /**
     * initFromIntent fills it with one entry per tab name, each holding the sortOrder value at
     * that moment, which is RECOMMENDED.
     */
    val tabOrderByName = mutableMapOf<String, SortOrder>()

    /**
     * Holds at most one StickyTabHeader; bindAdapter detaches the previous one before attaching a
     * new one.
     */
    private var itemsHelper: StickyTabHeader?=null

    // ── Validation callback
    lateinit var userValidationResult: (Boolean, Pair<String, String>?) -> Unit

    /**
     * The adapter is created lazily on first access, which happens in initFromIntent after binding
     * exists. Its four handlers are positional: list row click, tab select, top carousel click and
     * curation click.
     */
    private val adapterLazy = lazy {
        OfferwallAdapter(
            OfferwallItemClickHandler(this),
            TabSelectedHandler(this),
            TopCarouselClickHandler(this),
            CurationClickHandler(this)
        )
    }

    // Activity 내부 프로퍼티
    private val campaignAdapter: OfferwallAdapter
        get() = adapterLazy.value

    /**
     * The order matters. binding must exist before initFromIntent touches views. initFromIntent
     * must assign userValidationResult before loadOfferwall's validation result can be delivered.
     * Observers are registered before the request is made.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = NpsActivityAdiscopeOfferwallBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 1) 초기 데이터/UI 세팅
        initFromIntent()

        // 2) 관찰자 바인딩
        observeViewModel()

        // 3) 필요 시 첫 로딩 트리거
        loadOfferwall()
    }

    /**
     * Inflates the document menu and swaps the item's icon for a selector drawable, so the icon
     * can change with the item's state.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.nps_menu_document, menu)
        val menuItem = menu.findItem(R.id.menu_item_document)
        menuItem?.icon = ContextCompat.getDrawable(this, R.drawable.nps_selector_ic_document)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Clears all tab timing after the activity is destroyed. trackExit has already read the
     * durations in onStop.
     */
    override fun onDestroy() {
        super.onDestroy()
        TabTimeTracker.clearAll()
    }

    /**
     * The home button closes the offerwall, and the document item opens the document screen after
     * trackExit runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }

            R.id.menu_item_document -> {
                openDocument()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * On a non-default tab the timer resumes as soon as the user returns. On the default tab it
     * waits for the first drag in the scroll listener.
     */
    override fun onRestart() {
        super.onRestart()
        if (!isDefaultTabSelected()) {
            isStopped = false
            TabTimeTracker.startTabByName(currentTabName)
        }
    }

    override fun onStop() {
        super.onStop()

        // trackExit already sets isStopped, for example in openDocument. This guard keeps the
        // following onStop from ending the timer and logging durations a second time.
        if (isStopped) return

        // On a non-default tab isDetailOpened keeps its value across the stop.
        if (isDefaultTabSelected()) {
            isDetailOpened = false // 일반탭일 때만 상세 상태 리셋
        }

        isStopped = true
        trackExit()
    }

    override fun onSupportNavigateUp(): Boolean {
        return super.onSupportNavigateUp()
    }

    /**
     * Handles the return from the detail screen and decides whether to reload the current tab
     * page.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // 109 is the request code used by openDetail.
        if (requestCode == 109) {
            if (resultCode == Activity.RESULT_OK) {
                // When ITEM_KEY is present, the page is reloaded with that value as the extra
                // fourth argument.
                val openOfferwallUrl = data?.extras?.getString("ITEM_KEY")
                if (openOfferwallUrl != null) {
                    viewModel.loadTabPage(
                        unitId,
                        currentTabName,
                        sortOrder,
                        data?.extras?.getString("ITEM_KEY"),
                    )
                } else {
                    // The value is true only when data and extras exist and SPONSORSHIP_ID is
                    // missing or -1. Example: SPONSORSHIP_ID 42 gives false and reloads the page.
                    // Null data or null extras also give false and reload.
                    val fromDocument = data?.let { d -> (d.extras?.getInt("SPONSORSHIP_ID", -1) == -1) }
                        ?: false
                    if (!fromDocument) {
                        viewModel.loadTabPage(unitId, currentTabName, sortOrder)
                    }
                }
            }
            // Runs for any result code, including cancellation, so returning from detail always
            // resumes timing on a non-default tab.
            if (!isDefaultTabSelected()) {
                isStopped = false
                TabTimeTracker.startTabByName(currentTabName)
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────────────
    // Private helpers (single responsibility)
    // ────────────────────────────────────────────────────────────────────────────

    /** 로딩 뷰 숨김 */
    private fun hideLoadingView() {
        binding.npsOfferwallV2LoadingView.setVisibility(View.GONE)
    }

    /**
     * Detaching first keeps a single StickyTabHeader attached to the RecyclerView. campaignAdapter
     * fills both adapter parameters of attach.
     */
    private fun bindAdapter() {
        itemsHelper?.detach()
        itemsHelper = null

        itemsHelper = StickyTabHeader()

        itemsHelper?.attach(campaignAdapter, binding.npsOfferwallV2Rcv, campaignAdapter)
    }

    /** 인텐트 값 반영 및 리사이클러 어댑터/리스너 구성 */
    private fun initFromIntent() {
        // This is the start time for the elapsed value trackExit logs.
        startTimeMillis = System.currentTimeMillis()

        // Without extras the activity finishes, and none of the setup below runs, including the
        // assignment of userValidationResult.
        intent.extras ?: run { finish(); return }

        // Missing extra yields -1, the no-detail value.
        showDetailSponsorshipId = intent.getIntExtra("SHOW_DETAIL_SPONSORSHIP_ID", -1)
        // tabCustom is lateinit and must arrive here. isDefaultTabSelected, showEmptyState, the build
        // methods and userValidationResult all read it.
        if (intent.getSerializableExtra("TAB_CUSTOM") != null) {
            tabCustom = intent.getSerializableExtra("TAB_CUSTOM") as TabCustom
            viewModel.addTabInfos(tabCustom.getTabInfo())
            tabCustom.getTabInfo().forEach {
                tabOrderByName[it.getName()] = sortOrder
            }
        }
        // setupToolbar runs only here because it reads theme, which exists only when the extra is
        // present.
        if (intent.getSerializableExtra("THEME") != null) {
            theme = intent.getSerializableExtra("THEME") as Theme
            rewardUnitImgUrl = theme.getRewardUnitImgUrl()
            setupToolbar()
        }
        // Saves the unit id and the base64 user id asynchronously under fixed preference keys, but
        // only when UNIT_ID is present.
        if (intent.getStringExtra("UNIT_ID") != null) {
            unitId = intent.getStringExtra("UNIT_ID")!!
            Utils.saveStringAsync(this@AdiscopeOfferwallActivity, "SHARED_OFFERWALL2_UNIT_ID", unitId)
            Utils.saveStringAsync(
                this@AdiscopeOfferwallActivity,
                "SHARED_OFFERWALL2_USER_ID",
                AdManager.getInstance().base64UserId
            )
        }

        // RecyclerView 기본 세팅
        binding.npsOfferwallV2Rcv.layoutManager = LinearLayoutManager(this)
        // This is the first access of campaignAdapter, which creates it through adapterLazy.
        binding.npsOfferwallV2Rcv.adapter = campaignAdapter
        campaignAdapter.updateTabTextColor(
            resources.getColor(R.color.nps_label_normal)
        )

        // After any full data change, posted so it runs once the layout has settled. Example:
        // header at position 2 and first visible row 10 means the list scrolls back to 2. With no
        // header, findTabHeaderPosition yields NO_POSITION and nothing moves.
        campaignAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                binding.npsOfferwallV2Rcv.post {
                    // 탭 헤더를 지나 스크롤된 상태면 헤더 위치로 되돌린다
                    if (isFirstVisibleAtOrBefore(campaignAdapter.findTabHeaderPosition())) {
                        binding.npsOfferwallV2Rcv.scrollToPosition(campaignAdapter.findTabHeaderPosition())
                    }
                }
            }
        })
        // Removing the item animator disables change and move animations for every adapter update.
        binding.npsOfferwallV2Rcv.itemAnimator = null

        // 무한 스크롤 & 스크롤 상태 관찰
        binding.npsOfferwallV2Rcv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // This runs only when the scroll state changes, not on each scrolled pixel, so the
                // position checks below see the list at a drag, settle or idle moment.
                val lm = recyclerView.layoutManager as LinearLayoutManager
                val lastVisible = lm.findLastCompletelyVisibleItemPosition()
                val adapter = recyclerView.adapter

                if (adapter != null) {
                    DebugLog.logDebugTag(
                        "popcorn",
                        "rcv.onScrollStateChanged $lastVisible, " +
                                "${!recyclerView.canScrollVertically(1)}, " +
                                "${!viewModel.hasTabFlag(currentTabName, sortOrder)}, " +
                                "${campaignAdapter.isLoading()}, " +
                                "${!viewModel.isPagingInProgress()}, " +
                                "$isLoadingMore, " +
                                "${campaignAdapter.getCampaignCount()}"
                    )

                    // A page is fetched when the last fully visible row is exactly six from the
                    // end, or the list cannot scroll further down. Example: 40 items and row 34
                    // fully visible. The tab must have no flag set in the view model, no load or
                    // page request may be running, and at least one campaign must be shown.
                    if ((lastVisible == adapter.getItemCount() - 6 || !recyclerView.canScrollVertically(
                            1
                        )) &&
                        !viewModel.hasTabFlag(currentTabName, sortOrder) &&
                        !campaignAdapter.isLoading() && !viewModel.isPagingInProgress() &&
                        !isLoadingMore &&
                        campaignAdapter.getCampaignCount() != 0
                    ) {
                        // Cleared by the paging observer on both success and error; until then no
                        // second page request starts.
                        isLoadingMore = true

                        // Posted so the loading row is added after this scroll callback returns,
                        // not while RecyclerView is dispatching scroll events.
                        recyclerView.post { campaignAdapter.addLoadingItem() }

                        viewModel.fetchTabPage(unitId, currentTabName, sortOrder, true)
                    }
                }

                // On the default tab, the first drag restarts the tab timer. isRefreshing keeps
                // later drags from restarting it until trackExit clears the flag.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !isDetailOpened && !isRefreshing) {
                    if (isDefaultTabSelected()) {
                        isRefreshing = true
                        isStopped = false
                        TabTimeTracker.startTabByName(currentTabName)
                    }
                }
            }

            // Adds nothing beyond the superclass call.
            override fun onScrolled(rcv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rcv, dx, dy)
            }
        })

        // 데이터 변경 시 레이아웃 재요청
        binding.npsOfferwallV2Rcv.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Requests a fresh layout on every full data change, alongside the header-scroll
            // observer registered above.
            override fun onChanged() {
                binding.npsOfferwallV2Rcv.requestLayout()
            }
        })

        // Must run after the adapter is set on the RecyclerView, since the sticky header attaches
        // to both.
        bindAdapter()

        // Offerwall 진입 검증 결과에 따른 콜백 정의
        userValidationResult = outValidationCallback@{ valid, clientTitleAndMessage ->
            if (valid && !tabCustom.getTabInfo().isNullOrEmpty()) {
                // 기본 탭 설정 후 상세 진입 요청이 있으면 상세 화면을 연다
                currentTabName = (tabCustom.getTabInfo().firstOrNull { it.isDefaultTab }
                    ?: tabCustom.getTabInfo().sortedBy { it.priority }.first()).getName()
                // A pending detail request replaces the first tab load. Posting with a 500 ms
                // delay opens the detail screen after this callback has finished.
                if (showDetailSponsorshipId != -1) {
                    Looper.myLooper()?.let { looper ->
                        Handler(looper).postDelayed({ openDetail(null, null, null) }, 500L)
                    }
                    return@outValidationCallback
                } else {
                    viewModel.loadTabPage(unitId, currentTabName, sortOrder)
                }
            } else {
                // Failure path: a custom dialog appears only when both title and message are
                // non-empty, otherwise a generic server error dialog. Each dialog's action
                // finishes the activity.
                hideLoadingView()
                if (clientTitleAndMessage != null &&
                    clientTitleAndMessage.first.isNotEmpty() &&
                    clientTitleAndMessage.second.isNotEmpty()
                ) {
                    OfferwallDialogFactory.showCustomDialog(
                        clientTitleAndMessage.first,
                        clientTitleAndMessage.second,
                        R.drawable.nps_ic_error, { finish() }
                    ).show(supportFragmentManager, "")
                } else {
                    OfferwallDialogFactory.showDialog(
                        this@AdiscopeOfferwallActivity,
                        NoticeType.ERROR, ErrorCode.SERVER_ERROR, { finish() }
                    )
                        .show(supportFragmentManager, "")
                }
            }
        }
    }

    /** ViewModel과 LiveData 구독 */
    private fun observeViewModel() {
        // The view model's loading flag directly shows or hides the loading overlay.
        viewModel.flag.observe(this) { isLoading ->
            if (isLoading) showLoadingView() else hideLoadingView()
        }

        // 오퍼월 참여 검증 (ViewModel -> View)
        viewModel.getValidationLiveData().observe(
            this,
            Observer<Result<OfferwallEntryValidationResult?>?> { result ->
                if (result is Result.Success) {
                    // Validation counts as passed only when isResult is true and code equals 1. A
                    // null payload neither logs nor calls back, so the screen stays in its loading
                    // state.
                    val validation = (result as Result.Success<OfferwallEntryValidationResult?>).data
                    if (validation != null) {
                        logValidationResult(validation.isResult && validation.code == 1, validation, null)
                        userValidationResult(
                            validation.isResult && validation.code == 1,
                            Pair(validation.clientTitle, validation.clientMessage)
                        )
                    }
                } else if (result is Result.Error) {
                    // A failed request is logged with UNKNOWN_ERROR and handled as an invalid
                    // entry with no client text.
                    logValidationResult(false, null, ErrorCode.UNKNOWN_ERROR)
                    userValidationResult(false, null)
                }
            })

        // 탭 구성 정보 (Top Carousel + 탭 정보)
        viewModel.getTabItemsLiveData()
            .observe(this, Observer { result ->
                if (result is Result.Success) {
                    // A success with null data is ignored and leaves the list untouched.
                    val data = result.data ?: return@Observer
                    buildTabItems(data)
                } else if (result is Result.Error) {
                    showEmptyState()
                }
            })

        // 탭 페이지 로딩 결과 관찰
        viewModel.getTabPagingLiveData()
            .observe(this) { result ->
                if (result is Result.Success) {
                    // Cleared before the tab check, so a page for another tab still unblocks
                    // further paging.
                    isLoadingMore = false
                    val tabPage = result.data
                    // A null page returns early, after isLoadingMore has already been cleared.
                    val (tabName, campaignList) = tabPage ?: return@observe

                    val itemList = ArrayList<OfferwallItem2>()
                    // Pages for a tab other than the current one are dropped. A null campaign list
                    // still appends an empty list.
                    if (tabName == currentTabName) {
                        if (campaignList != null) {
                            for (campaignItem in campaignList) {
                                itemList.add(Campaign(campaignItem))
                            }
                        }
                        campaignAdapter.appendItems(itemList)
                    }
                } else if (result is Result.Error) {
                    isLoadingMore = false

                    // Shows at most one paging error toast per 3500 ms. The empty append below
                    // still runs each time.
                    if (!errorShown) {
                        showPagingErrorToast()
                        errorShown = true
                        Looper.myLooper()?.let { looper ->
                            Handler(looper).postDelayed({ errorShown = false }, 3500L)
                        }
                    }
                    campaignAdapter.appendItems(emptyList())
                }
            }

        // On success the items come from the view model's cache for the current tab and sort
        // order, not from the result payload.
        viewModel.getTabLoadingLiveData().observe(this) { result ->
            if (result is Result.Success) {
                val itemList = ArrayList<Campaign>()
                for (campaignItem in getCampaignItems(currentTabName, sortOrder)) {
                    itemList.add(Campaign(campaignItem))
                }
                campaignAdapter.replaceTabItems(itemList,getSortLabel(sortOrder))
            } else if (result is Result.Error) {
                showEmptyState()
            }
        }

        // Each refresh emission rebuilds the whole list from cached data for the current tab and
        // sort order.
        viewModel.getRefreshLiveData().observe(this) {
            buildCampaignList(getCampaignItems(currentTabName, sortOrder))
        }
    }

    // ─────────── 소소한 유틸 ───────────
    /** 현재 탭이 default 탭인지 */
    fun isDefaultTabSelected(): Boolean {
        // If no tab is flagged default, the right side is null and this returns false for every
        // tab, so default-tab-only behavior never applies.
        return currentTabName == tabCustom.getTabInfo()
            .firstOrNull { it.isDefaultTab }?.getName()
    }

    /**
     * Read-only accessor for isDetailOpened.
     */
    fun isDetailOpenedOf(): Boolean = isDetailOpened

    /**
     * OK finishes the offerwall unless dismissSilently is set.
     */
    fun showErrorDialog(dismissSilently: Boolean, errorCode: ErrorCode) {
        OfferwallDialogFactory.showDialog(
            this, NoticeType.ERROR, errorCode, if (dismissSilently) null else FinishActivityAction(this)
        ).show(supportFragmentManager, "")
    }

    /**
     * Returns true when EmulatorDetector reports an emulator, an installed blacklisted app or
     * emulator files. loadOfferwall sends this as the second validation argument.
     */
    private fun isNetworkAvailable(): Boolean {
        val instance = EmulatorDetector.getInstance()
        return instance.isEmulator() ||
                instance.isBlacklistedAppInstalled(this) ||
                instance.hasEmulatorFiles()
    }

    /** 페이징 에러 토스트 */
    private fun showPagingErrorToast() {
        // Shows the paging failure message from resources as a toast.
        val message = resources.getString(R.string.nps_toast_alert_failed_to_paging)
        ToastHelper.makeToast(this, message).show()
    }

    private fun showLoadingView() {
        binding.npsOfferwallV2LoadingView.setVisibility(View.VISIBLE)
    }

    /** 문서 화면 열기 */
    private fun openDocument() {
        // Increments a "main_faq" counter stored through Utils and records "main_faq" with
        // OfferwallPrefs.saveTabOrder each time the document screen opens.
        val faqCount = Utils.loadLong(this@AdiscopeOfferwallActivity, "main_faq")
        Utils.saveLong(this@AdiscopeOfferwallActivity, "main_faq", faqCount + 1)
        OfferwallPrefs.saveTabOrder(this@AdiscopeOfferwallActivity, "main_faq")

        val intent = Intent(this, AdiscopeDocumentActivity::class.java)
        intent.putExtra("UNIT_ID", unitId)
        // trackExit runs before leaving and sets isStopped, so the onStop that follows returns
        // early.
        trackExit()
        startActivity(intent)
    }

    /**
     * Called from onStop and openDocument. It stops tab timing, resets the drag and detail flags
     * and writes per-tab durations plus total elapsed time to OfferwallPrefs.
     */
    fun trackExit() {
        isStopped = true
        isRefreshing = false
        if (isDefaultTabSelected()) {
            isDetailOpened = false
        }

        // 현재 탭 시간 마무리
        TabTimeTracker.endTabByName(currentTabName)

        val durations: HashMap<String, Long> = TabTimeTracker.totalDurations
        // Example: startTimeMillis 1,000,000 and now 1,045,000 gives 45,000 ms. It counts from
        // initFromIntent, not from the last resume.
        val elapsedMillis = (System.currentTimeMillis() - startTimeMillis)
        OfferwallPrefs.restoreValues(
            this@AdiscopeOfferwallActivity, durations, elapsedMillis
        )
    }

    /**
     * Used on tab items or tab loading errors. It replaces the list with the header and a
     * network-error empty view, passing true where buildTabItems and buildCampaignList pass false.
     */
    private fun showEmptyState() {
        val itemList = ArrayList<OfferwallItem2>()
        val tabTitleList = tabCustom.getTabInfo().sortedBy { it.priority }
        itemList.add(TabHeader(tabTitleList))
        itemList.add(
            EmptyView(
                R.drawable.nps_img_network_empty,
                true,
                resources.getString(R.string.nps_offerwall_v2_empty_campaign_network_error)
            )
        )
        campaignAdapter.replaceItems(itemList, getSortLabel(sortOrder))
    }

    /**
     * Reads theme, so it may only run after theme is assigned. The toolbar colour is built from
     * the theme's background RGB, stored in OfferwallDialogFactory.offerwallId, then read back.
     */
    override fun setupToolbar() {
        setSupportActionBar(binding.npsOfferwallV2Toolbar)
        val npsOfferwallV2ToolbarTitle = binding.npsOfferwallV2ToolbarTitle
        npsOfferwallV2ToolbarTitle.text = theme.getTitle()

        OfferwallDialogFactory.offerwallId = Color.rgb(theme.getBgColor().r, theme.getBgColor().g, theme.getBgColor().b)
        binding.npsOfferwallV2Toolbar.setBackgroundColor(OfferwallDialogFactory.offerwallId)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeAsUpIndicator(R.drawable.nps_selector_ic_xmark)
        actionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * 기기 모델명 획득
     */
    private fun getDeviceModel(): String {
        // Device model from Utils' user agent data, sent with validation.
        return Utils.getUserAgent(this).model
    }

    /**
     * 보유 마켓 코드 획득
     */
    private fun getInstallerName(): String {
        // A null installer name becomes an empty string.
        return Utils.getUserAgent(this).installerName ?: ""
    }

    companion object

    /**
     * Does nothing while the adapter has no paging item. The parameter shadows the sortOrder
     * property, so only the sort button label changes and the activity's sortOrder stays as it
     * was.
     */
    fun refreshSortOrder(sortOrder: SortOrder) {
        if (!campaignAdapter.hasPagingItem()) return

        when (sortOrder) {
            SortOrder.RECOMMENDED -> findViewById<TextView>(R.id.nps_btn_sorting_option).text =
                resources.getString(R.string.nps_bottom_sheet_sorting_option_recommend)

            SortOrder.LATEST ->
                findViewById<TextView>(R.id.nps_btn_sorting_option).text =
                    resources.getString(R.string.nps_bottom_sheet_sorting_option_latest)

            SortOrder.HIGH_REWARD ->
                findViewById<TextView>(R.id.nps_btn_sorting_option).text =
                    resources.getString(R.string.nps_bottom_sheet_sorting_option_high_reward)

            SortOrder.LOW_REWARD ->
                findViewById<TextView>(R.id.nps_btn_sorting_option).text =
                    resources.getString(R.string.nps_bottom_sheet_sorting_option_low_reward)
            else -> {}
        }
    }

    /**
     * Maps each SortOrder to its sort-option label, the same strings that refreshSortOrder writes
     * to the button.
     */
    private fun getSortLabel(sortOrder: SortOrder) =
        when (sortOrder) {
            SortOrder.RECOMMENDED -> resources.getString(R.string.nps_bottom_sheet_sorting_option_recommend)
            SortOrder.LATEST ->
                 resources.getString(R.string.nps_bottom_sheet_sorting_option_latest)
            SortOrder.HIGH_REWARD ->
                 resources.getString(R.string.nps_bottom_sheet_sorting_option_high_reward)
            SortOrder.LOW_REWARD ->
                 resources.getString(R.string.nps_bottom_sheet_sorting_option_low_reward)
        }

    /**
     * 인벤토리와 정렬 순서에 해당하는 캠페인 리스트를 반환한다.
     *
     * @param inventory 인벤토리
     * @param order     정렬 순서
     * @return 노출할 캠페인 리스트
     */
    private fun getCampaignItems(
        inventory: String,
        order: SortOrder
    ): List<CampaignItem> {
        // Tab names double as inventory keys. Example: ("CPI", LATEST) returns
        // getLatestCpiItems(). Any other tab name gives an empty list for every order.
        return when (order) {
            SortOrder.RECOMMENDED -> when (inventory) {
                "CPA" -> viewModel.getRecommendedCpaItems()
                "CPI" -> viewModel.getRecommendedCpiItems()
                "CPS" -> viewModel.getRecommendedCpsItems()
                "REC" -> viewModel.getRecommendedRecItems()
                "SNS" -> viewModel.getRecommendedSnsItems()
                else -> emptyList()
            }
            SortOrder.LATEST -> when (inventory) {
                "CPA" -> viewModel.getLatestCpaItems()
                "CPI" -> viewModel.getLatestCpiItems()
                "CPS" -> viewModel.getLatestCpsItems()
                "REC" -> viewModel.getLatestRecItems()
                "SNS" -> viewModel.getLatestSnsItems()
                else -> emptyList()
            }
            SortOrder.HIGH_REWARD -> when (inventory) {
                "CPA" -> viewModel.getHighRewardCpaItems()
                "CPI" -> viewModel.getHighRewardCpiItems()
                "CPS" -> viewModel.getHighRewardCpsItems()
                "REC" -> viewModel.getHighRewardRecItems()
                "SNS" -> viewModel.getHighRewardSnsItems()
                else -> emptyList()
            }
            SortOrder.LOW_REWARD -> when (inventory) {
                "CPA" -> viewModel.getLowRewardCpaItems()
                "CPI" -> viewModel.getLowRewardCpiItems()
                "CPS" -> viewModel.getLowRewardCpsItems()
                "REC" -> viewModel.getLowRewardRecItems()
                "SNS" -> viewModel.getLowRewardSnsItems()
                else -> emptyList()
            }
        }
    }

    /**
     * 카운트를 누적한다.
     *
     * @param id    아이디
     * @param label 라벨
     */
    fun trackSortEvent(
        id: String,
        label: String?
    ) {
        // The key is id, an underscore, then label; a null label becomes the text "null", so
        // ("sort", null) counts under "sort_null".
        val count = Utils.loadLong(this@AdiscopeOfferwallActivity, id + "_" + label)
        Utils.saveLong(this@AdiscopeOfferwallActivity, id + "_" + label, count + 1)
    }

    /**
     * 서버에 요청해 정보들을 받아 화면을 그린다.
     */
    private fun loadOfferwall() {
        // Starts the flow. The result arrives through getValidationLiveData, and its observer
        // calls userValidationResult.
        viewModel.validateOfferwallEntry(
            unitId, isNetworkAvailable(), getDeviceModel(),
            getInstallerName()
        )
    }

    /**
     * 캠페인 Item 탭 했을 시, 디테일 화면으로 이동한다.
     *
     * @param item      항목
     * @param source    인벤토리
     * @param itemCount 노출 순위 (0부터 시작)
     */
    fun openDetail(
        item: CampaignItem?,
        source: String?,
        itemCount: Int?
    ) {
        // Reads theme, so it requires the THEME extra. Without an item the pending sponsorship id
        // is sent instead. The zero-based itemCount becomes a one-based RANK, so 0 gives 1.
        // Request code 109 is the value onActivityResult checks.
        val intent = Intent(this, AdiscopeOfferwallDetailActivity::class.java)
        intent.putExtra("THEME", theme)
        intent.putExtra("UNIT_ID", unitId)
        if (item != null) {
            intent.putExtra("CAMPAIGN_ITEM", item)
        } else {
            intent.putExtra("SHOW_DETAIL_SPONSORSHIP_ID", showDetailSponsorshipId)
        }
        if (itemCount != null) {
            intent.putExtra("RANK", itemCount.toInt() + 1)
        }
        if (source != null && source.isNotEmpty()) {
            intent.putExtra("INVENTORY", source)
        }
        intent.putExtra("REFERER_TAB", referrerTab)
        intent.putExtra("TAB_STATION", currentTabName)
        intent.putExtra("ORDER_TYPE", sortOrder.name)
        startActivityForResult(intent, 109)
    }

    /**
     * [ReportQueueManager]에 Offerwall 시작 로그를 처리하도록 리포트 큐에 데이터를 삽입한다.
     *
     * @param isResultCompleted 검증 성공 여부
     * @param validation        [OfferwallEntryValidationResult] 서버 응답 검증 데이터
     * @param errorCode         [ErrorCode] 에러 코드
     */
    private fun logValidationResult(
        isResultCompleted: Boolean,
        validation: OfferwallEntryValidationResult?,
        errorCode: ErrorCode?
    ) {
        // Builds one "offerwallView" report for ReportQueueManager with version V2 or V1 from
        // NetworkClient, unit id, result 1 or 0 and the base64 user id.
        val param = Bundle()
        val offerwallVersion =
            if (NetworkClient.getInstance().isOfferwallV2) "V2" else "V1"
        param.putString("offerwallVersion", offerwallVersion)
        param.putString("unitId", unitId)
        param.putInt("result", if (isResultCompleted) 1 else 0)
        param.putString(
            "userId",
            AdManager.getInstance().base64UserId
        )

        // Add more validation failure reason to report
        if (!isResultCompleted) {
            // Server failure details are added only for a failed result with a non-null
            // validation; null text fields are stored as empty strings.
            if (validation != null) {
                // Add server validation failure info
                param.putInt("code", validation.code)
                param.putString(
                    "message",
                    if (validation.message != null) validation.message else ""
                )
                param.putString(
                    "clientTitle",
                    if (validation.clientTitle != null) validation.clientTitle else ""
                )
                param.putString(
                    "clientMessage",
                    if (validation.clientMessage != null) validation.clientMessage else ""
                )
            }
        }
        ReportQueueManager.getInstance().addReport("offerwallView", param)
    }

    // 첫 가시 위치가 pos 이상인지 판단
    private fun isFirstVisibleAtOrBefore(pos: Int): Boolean {
        // Returns true when the first visible row is at or past pos, and false when pos is
        // NO_POSITION.
        if (pos == RecyclerView.NO_POSITION) return false
        val lm = binding.npsOfferwallV2Rcv.layoutManager as LinearLayoutManager
        val first = lm.findFirstVisibleItemPosition()
        return first >= pos
    }

    // ======================================================
    // UI Builders
    // ======================================================

    /**
     * 탭 구성 아이템 생성
     */
    private fun buildTabItems(data: TabItems) {
        // Builds the whole list from a tab items response. riskSet gathers keys of entries shown
        // above the tab list, so those campaigns are not listed twice.
        val items = ArrayList<OfferwallItem2>()
        val riskSet = LinkedHashSet<String>()

        // 1) Top Carousel 처리
        val topCarousel = data.topCarouselResult
        // The response carousel is used when it has items. Otherwise the view model's cached
        // carousel is used, but only if it has items and a non-empty title.
        if (topCarousel != null && !data.topCarouselResult.items.isNullOrEmpty()) {
            riskSet.addAll(data.topCarouselResult.items.map { it.campaignKey })
            items.add(
                TopCarousel(
                    data.topCarouselResult.title,
                    data.topCarouselResult.items.sortedBy { it.priority }
                )
            )
        } else if (viewModel.getTopCarouselItems()
                .isNotEmpty() && viewModel.getTopCarouselTitle() != ""
        ) {
            riskSet.addAll(viewModel.getTopCarouselItems().map { it.campaignKey })
            items.add(
                TopCarousel(
                    viewModel.getTopCarouselTitle(),
                    viewModel.getTopCarouselItems().sortedBy { it.priority }
                )
            )
        }

        // 2) 탭 헤더 추가
        items.add(TabHeader(tabCustom.tabInfo.sortedBy { it.priority }))

        // 3) 큐레이션 아이템 처리
        val curationItems = data.tabCurationResult.items
        // The empty view is shown only when both curation and tab list are empty, and it returns
        // before any LoadingItem or campaign row is added.
        if (curationItems.isNullOrEmpty() && data.tabList.isNullOrEmpty()) {
            // 빈 상태 처리
            items.add(
                EmptyView(
                    R.drawable.nps_img_campaign_empty,
                    false,
                    resources.getString(R.string.nps_offerwall_v2_empty_campaign_sub_title)
                )
            )
            campaignAdapter.replaceItems(items, getSortLabel(sortOrder))
            return
        }

        // Curation entries add groupId-campaignKey-network keys. The filter below drops any
        // tab-list campaign whose same composite key is in the set.
        if (!data.tabCurationResult.items.isNullOrEmpty()) {
            riskSet.addAll(data.tabCurationResult.items
                .map { "${it.groupId}-${it.campaignKey}-${it.network}" })
            items.add(
                Curation(
                    data.tabCurationResult.title,
                    data.tabCurationResult.items
                )
            )
        }

        // 4) 탭 리스트 처리
        val filteredCampaigns = data.tabList
            .filter { !riskSet.contains("${it.groupId}-${it.campaignKey}-${it.network}") }
        // The LoadingItem goes before the campaign rows and only when more than two campaigns
        // remain after filtering. Example: 3 campaigns give a LoadingItem and then 3 rows.
        if (filteredCampaigns.size > 2) { // LoadingItem Add Limit Count
            items.add(LoadingItem)
        }
        filteredCampaigns.forEach { campaign ->
            items.add(Campaign(campaign))
        }


        // 5) 어댑터 설정
        campaignAdapter.replaceItems(items, getSortLabel(sortOrder))
    }

    /**
     * 캠페인 리스트 새로고침
     */
    private fun buildCampaignList(campaigns: List<CampaignItem>) {
        // Same assembly as buildTabItems, but every section comes from the view model's cached
        // carousel, curation and the given campaigns, with no response fallback.
        val items = ArrayList<OfferwallItem2>()
        val riskSet = LinkedHashSet<String>()

        // 1) Top Carousel 처리
        if (viewModel.getTopCarouselItems().isNotEmpty() && viewModel.getTopCarouselTitle() != "") {
            riskSet.addAll(viewModel.getTopCarouselItems().map { it.campaignKey })
            items.add(
                TopCarousel(
                    viewModel.getTopCarouselTitle(),
                    viewModel.getTopCarouselItems().sortedBy { it.priority }
                )
            )
        }

        // 2) 탭 헤더 추가
        items.add(TabHeader(tabCustom.tabInfo.sortedBy { it.priority }))

        // 3) 큐레이션 아이템 처리
        val curationItems = viewModel.getCuratedItems(currentTabName)
        // Empty view only when the current tab has neither curated items nor campaigns; the early
        // return skips the title lookup.
        if (curationItems.isEmpty() && campaigns.isEmpty()) {
            // 빈 상태 처리
            items.add(
                EmptyView(
                    R.drawable.nps_img_campaign_empty,
                    false,
                    resources.getString(R.string.nps_offerwall_v2_empty_campaign_sub_title)
                )
            )
            campaignAdapter.replaceItems(items, getSortLabel(sortOrder))
            return
        }

        // The title is fetched for the current tab; it is used only when curated items exist.
        val curatedTitle = viewModel.getCuratedTitle(currentTabName)
        if (curationItems.isNotEmpty()) {
            riskSet.addAll(curationItems.map { "${it.groupId}-${it.campaignKey}-${it.network}" })
            items.add(Curation(curatedTitle, curationItems))
        }

        // 4) 탭 리스트 처리
        val filteredCampaigns = campaigns
            .filter { !riskSet.contains("${it.groupId}-${it.campaignKey}-${it.network}") }

        // Same rule as buildTabItems: a LoadingItem is added only when more than two campaigns
        // survive the filter.
        if (filteredCampaigns.size > 2) { // LoadingItem Add Limit Count
            items.add(LoadingItem)
        }
        filteredCampaigns.forEach { campaign ->
            items.add(Campaign(campaign))
        }

        // 5) 어댑터 설정
        campaignAdapter.replaceItems(items, getSortLabel(sortOrder))
    }
}
