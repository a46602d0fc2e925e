/*
 * Shows a reward-history tab and an inquiry tab in a ViewPager2 that cannot be swiped, for the
 * unit id passed in the intent. onCreate records a start time, builds the tabs (which also reads
 * the unit id), subscribes to the view model and only then loads history, so setupTabs must run
 * before loadDocument. Time spent on each tab is measured with TabTimeTracker, and every tab
 * selection or reselection adds one to a counter in preferences. Leaving the screen ends tracking
 * for the current tab and passes the time elapsed since onCreate.
 */
package com.fendabex.adiscope.core.offerwallv2.ui.document

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.fendabex.adiscope.core.model.adv.UserHistory
import com.fendabex.adiscope.core.offerwallv2.ui.base.BaseActivity
import analytics.OfferwallPrefs
import app.offerwall.OfferwallHistoryViewModel
import offerwall.rewardhistory.ui.RewardHistoryFragment
import app.offerwall.inquiry.InquiryFragment
import app.offerwall2.OfferwallDialogFactory
import app.offerwall2.TabTimeTracker
import app.offerwall.model.OfferTab
import resource.Result
import com.fendabex.adiscope.sdk.R
import com.fendabex.adiscope.sdk.databinding.NpsActivityAdiscopeDocumentBinding
import com.fendabex.adiscope.util.Utils

class AdiscopeDocumentActivity : BaseActivity<OfferwallHistoryViewModel>() {

    private lateinit var binding: NpsActivityAdiscopeDocumentBinding

    /**
     * Created lazily on first access and scoped to this activity, so it outlives configuration
     * changes.
     */
    val viewModel: OfferwallHistoryViewModel by viewModels()

    private var startTime = 0L
    /**
     * Empty until setupTabs copies the UNIT_ID extra; while it stays empty loadDocument does
     * nothing.
     */
    private var unitId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NpsActivityAdiscopeDocumentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Used only by onBackPressed, so the elapsed time it passes runs from creation, not from
        // the last tab switch.
        startTime = System.currentTimeMillis()

        setupTabs()
        observeViewModel()
        loadDocument()
    }

    override fun onBackPressed() {
        // selectedTabPosition is -1 when no tab is selected, and trackTabSelection then returns
        // without recording.
        trackTabSelection(binding.npsOfferwallV2TabHeader.selectedTabPosition, System.currentTimeMillis() - startTime)
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar arrow goes through onBackPressed so that tab time is recorded on this
            // path too.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 이력 로드
     */
    private fun loadDocument() {
        // Skips the load when the extra was missing; finish() alone does not stop the rest of
        // onCreate.
        if (unitId.isNotEmpty()) {
            viewModel.loadUserHistory(unitId)
        }
    }

    private fun setupTabs() {
        // The let block returns Unit, which is non-null, so finish() runs only when the extra
        // itself is null.
        intent.getStringExtra("UNIT_ID")?.let { unitId = it } ?: finish()

        setupToolbar()

        // The list order fixes page positions, 0 for reward history and 1 for inquiry, matching
        // the companion constants.
        val fragments = listOf<() -> Fragment>(
            { RewardHistoryFragment() },
            { InquiryFragment() }
        )

        binding.npsOfferwallV2Vp.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fragments.size

            // The adapter builds a new fragment each time a page is created.
            override fun createFragment(position: Int) = fragments[position]()
        }
        // ViewPager2의 RecyclerView에서 over scroll 제거
        binding.npsOfferwallV2Vp.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER

        // ViewPager2 슬라이딩 비활성화 (스와이프 방지)
        binding.npsOfferwallV2Vp.isUserInputEnabled = false

        // 기본 색상 설정 (기본 활성화 상태 색상 대응)
        val tabTextColor = getResources().getColor(R.color.nps_label_normal)
        // The same value is used as a color int here and for the toolbar background.
        val tabSelectColor = OfferwallDialogFactory.offerwallId
        binding.npsOfferwallV2TabHeader.setTabTextColors(tabTextColor, tabSelectColor)
        binding.npsOfferwallV2TabHeader.setSelectedTabIndicatorColor(tabSelectColor)

        // 첫 번째 탭 선택
        binding.npsOfferwallV2TabHeader.getTabAt(0)?.select()
        // The selection listener is added further down, so this first selection is not reported to
        // it and tracking for the starting tab begins here.
        TabTimeTracker.startTracking(OfferTab.TAB_DONE)

        // TabLayout과 ViewPager2 연결
        TabLayoutMediator(
            binding.npsOfferwallV2TabHeader,
            binding.npsOfferwallV2Vp,
            false,
            false
        ) { tab, position ->
            tab.configureTabText(position)
        }.attach()

        binding.npsOfferwallV2TabHeader.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Any position other than 0, including a null tab, counts under "inquiry".
                val updateKey = when (tab?.position) {
                    TAB_REWARD_HISTORY -> "done"
                    else -> "inquiry"
                }

                tab?.let {
                    // Ends timing for the tab just left and starts timing for the new one; for
                    // example, moving to position 1 ends TAB_DONE and starts TAB_INQUIRY.
                    when (tab.position) {
                        TAB_REWARD_HISTORY -> {
                            trackTabSelection(TAB_INQUIRY)
                            TabTimeTracker.startTracking(OfferTab.TAB_DONE)
                        }
                        TAB_INQUIRY -> {
                            trackTabSelection(TAB_REWARD_HISTORY)
                            TabTimeTracker.startTracking(OfferTab.TAB_INQUIRY)
                        }
                    }
                }

                // Adds one to the stored count for the key, so a stored 3 becomes 4, then records
                // that key through saveTabOrder.
                val updateValue = Utils.loadLong(this@AdiscopeDocumentActivity, updateKey) + 1
                Utils.saveLong(this@AdiscopeDocumentActivity, updateKey, updateValue)
                OfferwallPrefs.saveTabOrder(this@AdiscopeDocumentActivity, updateKey)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            // Reselection bumps the same counter but leaves time tracking unchanged.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                val updateKey = when (tab?.position) {
                    TAB_REWARD_HISTORY -> "done"
                    else -> "inquiry"
                }

                val updateValue = Utils.loadLong(this@AdiscopeDocumentActivity, updateKey) + 1
                Utils.saveLong(this@AdiscopeDocumentActivity, updateKey, updateValue)
                OfferwallPrefs.saveTabOrder(this@AdiscopeDocumentActivity, updateKey)
            }
        })
    }

    /**
     * 관찰
     */
    private fun observeViewModel() {
        // A true flag shows the loading overlay and false hides it.
        viewModel.flag.observe(this) { state -> observerInquiryResult(state) }
        viewModel.userHistory.observe(this) { result -> observerHistory(result) }
    }

    // region Observer
    private fun observerHistory(result: Result<UserHistory?>) {
        // The header appears on any result, whatever its content.
        binding.npsOfferwallV2TabHeader.visibility = View.VISIBLE
    }

    private fun observerInquiryResult(isLoading: Boolean) {
        if (isLoading){
            showLoading()
        }else{
            hideLoading()
        }
    }
    // endregion
    /**
     * 로딩 표시
     */
    private fun showLoading() {
        binding.npsOfferwallV2LoadingView.visibility = View.VISIBLE
    }

    /**
     * 로딩 숨김
     */
    private fun hideLoading() {
        binding.npsOfferwallV2LoadingView.visibility = View.GONE
    }

    override fun setupToolbar() {
        setSupportActionBar(binding.npsOfferwallV2Toolbar)
        // The toolbar is styled only when theme is non-null.
        theme?.let {
            binding.npsOfferwallV2ToolbarTitle.text = ""
            binding.npsOfferwallV2Toolbar.setBackgroundColor(OfferwallDialogFactory.offerwallId)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeAsUpIndicator(R.drawable.nps_selector_ic_chevron_left)
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
    }

    /**
     * 탭 추적 종료 및 기록
     */
    private fun trackTabSelection(tabPosition: Int, millisecond: Long = 0L) {
        if(tabPosition == -1) return

        // Any position other than 0 maps to the inquiry key.
        val key = if(tabPosition == TAB_REWARD_HISTORY) OfferTab.TAB_DONE else OfferTab.TAB_INQUIRY
        TabTimeTracker.endTracking(key)
        // millisecond is 0 for tab switches and carries the elapsed time only when called from
        // onBackPressed.
        OfferwallPrefs.restoreValues(this@AdiscopeDocumentActivity, TabTimeTracker.totalDurations, if(millisecond == 0L) 0L else millisecond)
    }

    // 탭의 타이틀을 설정하기 위한 확장 함수
    private fun TabLayout.Tab.configureTabText(position: Int) {
        // Position 0 gets the reward-history title and every other position gets the inquiry
        // title.
        this.text = when (position) {
            0 -> getResources().getString(R.string.nps_offerwall_v2_document_tab_reward_history)
            else -> getResources().getString(R.string.nps_offerwall_v2_document_tab_inquiry)
        }
    }

    companion object {
        /**
         * These values must match the page order in the fragments list in setupTabs.
         */
        private const val TAB_REWARD_HISTORY = 0
        private const val TAB_INQUIRY = 1
    }
}
