/*
 * Shows the user's reward history as a list: a notice header followed by either dated reward rows
 * or an empty/error view. It observes the activity-scoped view model's userHistory result and
 * hands the outcome to buildHistoryList on success with data, or to showNetworkError otherwise.
 * buildHistoryList turns each attended and completed offerwall entry into DoneItem rows, sorts
 * them newest first with ItemTimeComparator, and marks which rows start a new day. It then passes
 * the attend and done lists back to the view model and gives the rows to the adapter.
 */
package offerwall.rewardhistory.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.offerwall.OfferwallHistoryViewModel
import app.offerwall.model.HistoryItem
import app.viewmodel.BaseFragment
import com.fendabex.adiscope.core.model.adv.AdType
import com.fendabex.adiscope.core.model.adv.UserHistory
import com.fendabex.adiscope.sdk.R
import com.fendabex.adiscope.sdk.databinding.NpsFragmentRewardHistoryBinding
import resource.Result
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class RewardHistoryFragment : BaseFragment<OfferwallHistoryViewModel>() {

    /**
     * Assigned in onCreateView, so anything that touches it must run after that, as
     * setupRecyclerView does from onViewCreated.
     */
    private lateinit var binding: NpsFragmentRewardHistoryBinding

    /**
     * Scoped to the hosting activity, so other fragments in the same activity that use
     * activityViewModels get this same instance.
     */
    override val viewModel: OfferwallHistoryViewModel by activityViewModels()

    /**
     * Built on first use. The lambda finishes the hosting activity whenever the adapter invokes
     * it; if the fragment is detached, activity is null and nothing happens.
     */
    private val adapter: RewardHistoryAdapter by lazy {
        RewardHistoryAdapter {
            activity?.finish()
        }
    }

    // 이력 조회에 실패했거나 데이터가 없을 때 노출되는 안내 문구와 네트워크 오류 화면
    private fun showNetworkError() {
        val itemList = ArrayList<HistoryItem>()
        val contents = listOf(
            resources.getString(R.string.nps_offerwall_v2_document_reward_history_notice_content1),
            resources.getString(R.string.nps_offerwall_v2_document_reward_history_notice_content2)
        )
        itemList.add(
            HistoryItem.Header(
                R.drawable.nps_ic_bundle,
                resources.getString(R.string.nps_offerwall_v2_document_reward_history_notice_title),
                contents
            )
        )

        // Added after the notice header, so the error view is still shown with the same header
        // that buildHistoryList uses.
        itemList.add(HistoryItem.EmptyView(
            R.drawable.nps_img_network_empty,
            true,
            resources.getString(R.string.nps_offerwall_v2_empty_campaign_network_error)
        ))

        adapter.setItems(itemList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = NpsFragmentRewardHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Attaches the adapter before observing, so the first result is rendered into a list that
        // is already set up.
        setupRecyclerView()
        observeHistory()
    }

    private fun setupRecyclerView() {
        binding.npsDocumentRewardHistoryRcv.layoutManager = LinearLayoutManager(requireActivity())
        binding.npsDocumentRewardHistoryRcv.adapter = adapter
        // With no item animator, the RecyclerView shows no change animations when the item list is
        // replaced.
        binding.npsDocumentRewardHistoryRcv.itemAnimator = null
    }

    private fun observeHistory() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and the latest
        // value is redelivered when a new view is created. A Loading result leaves the current
        // list as it is.
        viewModel.userHistory.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> {}

                is Result.Success -> {
                    // A Success whose data is null is treated the same as an Error and shows the
                    // network error view.
                    result.data?.let {
                        buildHistoryList(it)
                    } ?: run {
                        showNetworkError()
                    }
                }

                is Result.Error -> {
                    showNetworkError()
                }
            }
        }
    }

    /**
     * Builds rows from three sources. The first is attended entries whose click reward is done.
     * The second is each completed entry, followed by its click row when it has one. The third is
     * a separate list of all attended entries, which is only sent to the view model.
     */
    private fun buildHistoryList(history: UserHistory) {
        val itemList = ArrayList<HistoryItem>()
        val contents = listOf(
            resources.getString(R.string.nps_offerwall_v2_document_reward_history_notice_content1),
            resources.getString(R.string.nps_offerwall_v2_document_reward_history_notice_content2)
        )
        // The header is always the first row, whether or not any history follows.
        itemList.add(
            HistoryItem.Header(
                R.drawable.nps_ic_bundle,
                resources.getString(R.string.nps_offerwall_v2_document_reward_history_notice_title),
                contents
            )
        )

        // 참여 목록 중 클릭 보상이 완료된 CPCA 항목
        val attendClickItemList = history.attendOfferwallList.filter {
            ((AdType.isOfferwallCPCA(it.adType) && it.clickDoneTime > 0)
                    || (AdType.isSponsorshipCPCA(it.adType) && it.sponsorshipItem!!.clickDoneTime > 0))
        }.map {
            // Sponsorship CPCA entries take the click time and amount from sponsorshipItem, other
            // CPCA entries from the entry itself. The !! throws if a sponsorship CPCA entry has no
            // sponsorshipItem.
            val clickDoneTime: Long = if (AdType.isSponsorshipCPCA(it.adType)) {
                it.sponsorshipItem!!.clickDoneTime
            } else {
                it.clickDoneTime
            }
            val clickRewardAmount: Long = if (AdType.isSponsorshipCPCA(it.adType)) {
                it.sponsorshipItem!!.clickRewardAmount
            } else {
                it.clickRewardAmount
            }

            // itemId is the text "null" when sponsorshipItem is null, because toString on a null
            // value yields "null".
            HistoryItem.DoneItem(
                doneDate = formatTime(clickDoneTime),
                doneTime = clickDoneTime,
                attendDate = formatTime(it.attendTime),
                attendTime = it.attendTime,
                title = it.title,
                rewardAmount = clickRewardAmount,
                rewardUnit = it.rewardUnit,
                adiscopeTraceId = it.adiscopeTraceId,
                network = it.network,
                groupId = it.groupId.toString(),
                campaignKey = it.campaignKey,
                itemId = it.sponsorshipItem?.itemId.toString()
            )
        }

        // 전체 목록: 참여 클릭 항목 + 완료 항목(CPCA 클릭 보상이 있으면 클릭 항목을 바로 뒤에 추가)
        val fullItemList = attendClickItemList + history.doneOfferwallList.flatMap {
            // Completed entries always give a row dated by their own doneTime and carrying the
            // full rewardAmount.
            val doneItem = HistoryItem.DoneItem(
                doneDate = formatTime(it.doneTime),
                doneTime = it.doneTime,
                attendDate = formatTime(it.attendTime),
                attendTime = it.attendTime,
                title = it.title,
                rewardAmount = it.rewardAmount,
                rewardUnit = it.rewardUnit,
                adiscopeTraceId = it.adiscopeTraceId,
                network = it.network,
                groupId = it.groupId.toString(),
                campaignKey = it.campaignKey,
                itemId = it.sponsorshipItem?.itemId.toString()
            )

            // A completed CPCA entry with clickDoneTime > 0 gives a second row for its click
            // reward. For example, doneTime 500 and clickDoneTime 300 give rows at 500 and at 300.
            val clickList = if ((AdType.isOfferwallCPCA(it.adType) && it.clickDoneTime > 0)
                || (AdType.isSponsorshipCPCA(it.adType) && it.sponsorshipItem!!.clickDoneTime > 0)
            ) {
                val clickDoneTime: Long = if (AdType.isSponsorshipCPCA(it.adType)) {
                    it.sponsorshipItem!!.clickDoneTime
                } else {
                    it.clickDoneTime
                }
                val clickRewardAmount: Long = if (AdType.isSponsorshipCPCA(it.adType)) {
                    it.sponsorshipItem!!.clickRewardAmount
                } else {
                    it.clickRewardAmount
                }

                listOf(
                    HistoryItem.DoneItem(
                        doneDate = formatTime(clickDoneTime),
                        doneTime = clickDoneTime,
                        attendDate = formatTime(it.attendTime),
                        attendTime = it.attendTime,
                        title = it.title,
                        rewardAmount = clickRewardAmount,
                        rewardUnit = it.rewardUnit,
                        adiscopeTraceId = it.adiscopeTraceId,
                        network = it.network,
                        groupId = it.groupId.toString(),
                        campaignKey = it.campaignKey,
                        itemId = it.sponsorshipItem?.itemId.toString()
                    )
                )
            } else {
                emptyList()
            }

            // The done row comes before its click row here. Sorting later reorders them by time,
            // and sortedWith is stable, so rows with equal doneTime keep this order.
            listOf(doneItem) + clickList
        }

        // 참여 목록 생성 - CPCA는 클릭 시각/클릭 보상 기준, 그 외는 완료 시각/보상 기준
        val attendItemList = history.attendOfferwallList.run {
            // Unlike attendClickItemList, this maps every attended entry without filtering, so a
            // CPCA entry with clickDoneTime 0 still gets a row with time 0.
            map {
                if (AdType.isOfferwallCPCA(it.adType) || AdType.isSponsorshipCPCA(it.adType)) {
                    val clickDoneTime: Long = if (AdType.isSponsorshipCPCA(it.adType)) {
                        it.sponsorshipItem!!.clickDoneTime
                    } else {
                        it.clickDoneTime
                    }
                    val clickRewardAmount: Long = if (AdType.isSponsorshipCPCA(it.adType)) {
                        it.sponsorshipItem!!.clickRewardAmount
                    } else {
                        it.clickRewardAmount
                    }

                    HistoryItem.DoneItem(
                        doneDate = formatTime(clickDoneTime),
                        doneTime = clickDoneTime,
                        attendDate = formatTime(it.attendTime),
                        attendTime = it.attendTime,
                        title = it.title,
                        rewardAmount = clickRewardAmount,
                        rewardUnit = it.rewardUnit,
                        adiscopeTraceId = it.adiscopeTraceId,
                        network = it.network,
                        groupId = it.groupId.toString(),
                        campaignKey = it.campaignKey,
                        itemId = it.sponsorshipItem?.itemId.toString()
                    )
                } else {
                    // 그 외 항목은 완료 시각 기준
                    HistoryItem.DoneItem(
                        doneDate = formatTime(it.doneTime),
                        doneTime = it.doneTime,
                        attendDate = formatTime(it.attendTime),
                        attendTime = it.attendTime,
                        title = it.title,
                        rewardAmount = it.rewardAmount,
                        rewardUnit = it.rewardUnit,
                        adiscopeTraceId = it.adiscopeTraceId,
                        network = it.network,
                        groupId = it.groupId.toString(),
                        campaignKey = it.campaignKey,
                        itemId = it.sponsorshipItem?.itemId.toString()
                    )
                }
            }
        }

        // Only the click and completed rows decide emptiness, so attendItemList can still be
        // non-empty and is passed to the view model in both branches.
        if (fullItemList.isEmpty()) {
            itemList.add(HistoryItem.EmptyView(
                R.drawable.nps_img_history_empty,
                false,
                resources.getString(R.string.nps_offerwall_v2_document_reward_history_empty_view)
            ))

            viewModel.updateLists(
                attendList = attendItemList,
                doneList = listOf()
            )
        } else {
            // 날짜, 시간 역순으로 정렬
            val sortedList = fullItemList.sortedWith(ItemTimeComparator())
            // 정렬된 리스트에 대해 날짜 표시 여부 설정
            sortedList.forEachIndexed { index, item ->
                if (index == 0) {
                    // The first row always shows its date. For the doneDate values "03.05 10:00",
                    // "03.05 08:00" and "03.04 23:00", visibleDate becomes true, false, true.
                    item.visibleDate = true
                } else {
                    val doneDate = item.doneDate
                    val pastDoneDate = sortedList[index - 1].doneDate
                    // The date label shows only when the day differs from the row above. Because
                    // the list is sorted newest first, each labelled row starts a new, earlier
                    // day.
                    item.visibleDate = !isSameDay(pastDoneDate, doneDate)
                }
            }
            // 전체 리스트에 정렬된 아이템 추가
            itemList.addAll(sortedList)

            viewModel.updateLists(
                attendList = attendItemList,
                doneList = sortedList
            )
        }

        // The adapter gets the header plus either the empty view or the sorted rows.
        adapter.setItems(itemList)
    }

    /**
     * Parsing with "MM.dd" reads only the leading month and day of a "MM.dd HH:mm" string, so the
     * time and the year are not compared. A null parse result counts as a different day.
     */
    private fun isSameDay(date1: String, date2: String): Boolean {
        val sdf = SimpleDateFormat("MM.dd", Locale.KOREAN)
        val parsedDate1 = sdf.parse(date1)
        val parsedDate2 = sdf.parse(date2)

        return parsedDate1 != null && parsedDate1 == parsedDate2
    }

    /**
     * The time is in seconds, so it is multiplied by 1000 to get milliseconds (90 becomes 90000).
     * It is then formatted in the device's default time zone as month.day hour:minute.
     */
    private fun formatTime(time: Long): String {
        val date = Date(time * 1000)
        val simpleDateFormat = SimpleDateFormat("MM.dd HH:mm", Locale.KOREAN)
        return simpleDateFormat.format(date)
    }
}
