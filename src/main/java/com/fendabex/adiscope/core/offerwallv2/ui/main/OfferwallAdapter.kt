/*
 * Drives one RecyclerView list for the offerwall screen from a single ordered item list. The list
 * can hold a top carousel, a curation section, a tab header, a sorting header, campaign rows, a
 * trailing paging row and an empty-state view. The host loads content with replaceItems, swaps
 * only the campaign rows with replaceTabItems, or pages by calling addLoadingItem and then
 * appendItems, which removes the trailing row that addLoadingItem put there. A DialogAction field
 * decides how many rows are exposed, so nothing shows until one of those calls moves it off
 * Confirm. Holders report clicks, tab choices and carousel pages through the constructor
 * callbacks, and tab and carousel state lives in adapter fields so it outlasts rebinding.
 */
package com.fendabex.adiscope.core.offerwallv2.ui.main

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.listener.OfferwallUtils
import app.offerwall.model.DialogAction
import app.offerwall.model.OfferTab
import app.offerwall.model.OfferwallItem2
import app.offerwall.ui.TopCarouselAdapter
import app.offerwall2.OfferwallDialogFactory
import app.offerwall2.TabTimeTracker
import com.google.android.material.tabs.TabLayout
import com.fendabex.adiscope.core.model.offerwallv2.response.CampaignItem
import com.fendabex.adiscope.core.model.offerwallv2.response.TabInfo
import com.fendabex.adiscope.sdk.R
import com.fendabex.adiscope.sdk.databinding.NpsCampaignItemBinding
import com.fendabex.adiscope.sdk.databinding.NpsCampaignItemPagingBinding
import com.fendabex.adiscope.sdk.databinding.NpsCurationSectionBinding
import com.fendabex.adiscope.sdk.databinding.NpsEmptyCampaignBinding
import com.fendabex.adiscope.sdk.databinding.NpsListItemOfferwallV2TabBinding
import com.fendabex.adiscope.sdk.databinding.NpsSortingOptionHeaderBinding
import com.fendabex.adiscope.sdk.databinding.NpsTopCarouselPagerBinding
import ui.image.loadImage

/**
 * Implements StickyTabHeader.TabListener so the sticky header logic can ask which row is the tab
 * header and which tab is selected. The lambdas receive campaign and sorting header clicks, tab
 * tags, carousel clicks with the current page index, and curation clicks with the index inside
 * that section.
 */
@Suppress("TooManyFunctions", "LargeClass")
class OfferwallAdapter(
    private val offerwallItemClick: (OfferwallItem2, Int) -> Unit,
    private val tabMenuSelect: (String) -> Unit,
    private val topCarouselItemClick: (CampaignItem, Int) -> Unit,
    private val curationItemClick: (CampaignItem, Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyTabHeader.TabListener {

    /**
     * Set each time a TabHeaderViewHolder is bound; getTabHeaderBinding reads it, so calling that
     * before the header row has been bound once throws because the property is lateinit.
     */
    private lateinit var tabHeaderViewHolder: TabHeaderViewHolder
    /**
     * Shared by every carousel page callback: true from the first drag until the pager goes idle,
     * so TOP_CAROUSEL tracking starts and ends once per gesture.
     */
    private var userScrolling = false
    /**
     * Adapter position of the carousel pager, where zero means not yet positioned: setupPager
     * centers the pager only then, onPageScrolled overwrites it while the pager moves, and
     * replaceItems puts it back to zero.
     */
    var rawPosition = 0
    /**
     * Carousel page index, from 0 up to the carousel list size minus one, set in onPageSelected
     * and passed to topCarouselItemClick.
     */
    var currentPageIndex = 0
    /**
     * Read by getItemCount. Starts at Confirm, which exposes no rows; replaceItems and appendItems
     * set Ignore, addLoadingItem sets Dismiss, and isLoading reports Dismiss.
     */
    private var viewState: DialogAction = DialogAction.Confirm
    /**
     * Label for the sorting header button, set by replaceItems and replaceTabItems and read on
     * each sorting header bind.
     */
    private var sortingOption: String = ""
    /**
     * The index in this list is the adapter position used by every notify call.
     */
    private val items = mutableListOf<OfferwallItem2>()

    companion object {
        // MAX_COUNT / 2 is 1073741823; subtracting its remainder by the list size gives a start
        // that maps to page 0, e.g. size 5 gives 1073741823 - 3 = 1073741820.
        private const val MAX_COUNT = Int.MAX_VALUE
    }

    override fun getItemCount(): Int {
        return when (viewState) {
            DialogAction.Confirm -> 0
            DialogAction.Ignore, DialogAction.Dismiss -> items.size
            // Cancel needs a non-empty list, since first() throws otherwise: a leading TopCarousel
            // gives two rows, anything else gives one.
            DialogAction.Cancel -> if (items.first() is OfferwallItem2.TopCarousel) 2 else 1
        }
    }

    /**
     * Codes pair with onCreateViewHolder: a LoadingItem (3) is shown as the sorting header and a
     * DividerItem (5) as the paging row; 6 and the -1 returned for an empty list both reach the
     * empty-state holder.
     */
    override fun getItemViewType(position: Int): Int {
        if (items.isEmpty())
            return -1
        return when (items[position]) {
            is OfferwallItem2.TopCarousel -> 0
            is OfferwallItem2.Curation -> 1
            is OfferwallItem2.TabHeader -> 2
            is OfferwallItem2.LoadingItem -> 3
            is OfferwallItem2.Campaign -> 4
            is OfferwallItem2.DividerItem -> 5
            is OfferwallItem2.EmptyView -> 6
        }
    }

    /**
     * Marks the adapter as loading and appends a DividerItem, shown as a paging row. appendItems
     * later removes the last row, so the two calls go in pairs.
     */
    fun addLoadingItem() {
        viewState = DialogAction.Dismiss
        items.add(OfferwallItem2.DividerItem)
        notifyItemInserted(items.lastIndex)
    }

    /**
     * PagingViewHolder has no branch because its row has nothing to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TopCarouselViewHolder) {
            holder.bind(items[position])
        } else if(holder is CurationViewHolder) {
            holder.bind(items[position])
        } else if(holder is TabHeaderViewHolder) {
            tabHeaderViewHolder = holder
            holder.bindTabs((items[position] as OfferwallItem2.TabHeader).tabList)
        } else if (holder is CampaignItemViewHolder) {
            holder.bind(items[position])
        } else if (holder is SortingHeaderViewHolder) {
            holder.bind(items[position], sortingOption)
        } else if (holder is EmptyViewHolder) {
            holder.bind(items[position] as OfferwallItem2.EmptyView)
        }
    }

    /**
     * Any code other than 0 to 5 builds the empty-state holder. Only the campaign holder gets its
     * click lambda here; the other holders are inner classes and reach the adapter's callbacks
     * directly.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                TopCarouselViewHolder(
                    NpsTopCarouselPagerBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )
            }
            1 -> {
                CurationViewHolder(
                    NpsCurationSectionBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )
            }
            2 -> {
                TabHeaderViewHolder(
                    NpsListItemOfferwallV2TabBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )
            }
            // The view type comes from a LoadingItem row, but the holder shown is the sorting
            // option header.
            3 -> {
                // Loading Item
                SortingHeaderViewHolder(
                    NpsSortingOptionHeaderBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )
            }
            4 -> {
                CampaignItemViewHolder(
                    NpsCampaignItemBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    ),
                    offerwallItemClick
                )
            }
            5 -> {
                PagingViewHolder(
                    NpsCampaignItemPagingBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )
            }
            else -> {
                // EmptyView
                EmptyViewHolder(
                    NpsEmptyCampaignBinding.inflate(
                        LayoutInflater.from(parent.context), parent, false
                    )
                )
            }
        }
    }

    /**
     * Returns null when no TabHeader row is in the list; otherwise returns the binding of the tab
     * header holder bound most recently.
     */
    @Suppress("ReturnCount")
    fun getTabHeaderBinding(): NpsListItemOfferwallV2TabBinding? {
        val tabHeaderPosition = findTabHeaderPosition()
        if (tabHeaderPosition == -1) return null

        return tabHeaderViewHolder.binding
    }

    /**
     * True when the list holds a LoadingItem, the row type shown as the sorting header.
     */
    fun hasPagingItem(): Boolean {
        return items.any { it is OfferwallItem2.LoadingItem }
    }

    fun isLoading(): Boolean {
        return viewState == DialogAction.Dismiss
    }

    /**
     * Counts only Campaign rows, e.g. carousel, tab header, sorting header and 20 campaigns give
     * 20.
     */
    fun getCampaignCount(): Int {
        return items.count { it is OfferwallItem2.Campaign }
    }

    /**
     * Stored as the unselected tab text color; bindTabs applies it only while first building the
     * tabs, so it must be set before the header row is first bound.
     */
    fun updateTabTextColor(color: Int) {
        tabTextColorIndex = color
    }

    fun findTabHeaderPosition(): Int {
        return items.indexOfFirst { it is OfferwallItem2.TabHeader }
    }

    /**
     * Full reload: previous rows are dropped, viewState becomes Ignore so every row is counted,
     * and the carousel state is cleared so the next carousel bind re-centers.
     */
    fun replaceItems(
        itemList: List<OfferwallItem2>,
        sortingOption: String
    ) {
        viewState = DialogAction.Ignore
        this.sortingOption = sortingOption

        items.clear()
        items.addAll(itemList)
        // Both fields are zeroed together, so currentPageIndex keeps its value when rawPosition
        // was already zero.
        if (rawPosition != 0) {
            rawPosition = 0
            currentPageIndex = 0
        }
        notifyDataSetChanged()
    }

    /**
     * Unselected color passed to setTabTextColors in bindTabs.
     */
    private var tabTextColorIndex = -1

    /**
     * Selected tab position, -1 until known. bindTabs falls back to the default tab while it is
     * -1, the tab listener updates it, and selectedIndex exposes it.
     */
    private var selectedTabIndex = -1

    @SuppressLint("NotifyDataSetChanged")
    fun replaceTabItems(itemList: List<OfferwallItem2.Campaign>, sortingOption: String) {
        this.sortingOption = sortingOption
        val currentListRowIdx = items.indexOfFirst { it is OfferwallItem2.Campaign }
        if (currentListRowIdx == -1) {
            // 기존 데이터가 미션 리스트를 포함하지 않으면 리스트 전체를 새로고침
            items.addAll(itemList)
            notifyDataSetChanged()
            return
        }
        // The leading rows are copied first because clearing items would lose them.
        val newList: MutableList<OfferwallItem2> = mutableListOf()
        for (idx in 0 until currentListRowIdx) {
            newList.add(items[idx])
        }
        items.clear()
        items.addAll(newList)
        items.addAll(itemList)
        notifyDataSetChanged()
    }

    /**
     * Ends a page load started by addLoadingItem by removing the trailing row and adding the new
     * rows; removeLast throws on an empty list.
     */
    fun appendItems(itemList: List<OfferwallItem2>) {
        viewState = DialogAction.Ignore
        items.removeLast()

        if (itemList.isNotEmpty()) {
            items.addAll(itemList)
            // After addAll, items.size - itemList.size is the removed row's index and where the
            // new rows start: 10 rows with the paging row at 9 become 9, then 13 after adding 4,
            // so row 9 is removed and rows 9 to 12 are inserted.
            notifyItemRemoved(items.size - itemList.size)
            notifyItemRangeInserted(items.size - itemList.size, itemList.size)
        } else {
            // With nothing added, items.size equals the removed row's old index.
            notifyItemRemoved(items.size)
        }
    }

    /**
     * Negative or out-of-range positions and an empty list return false instead of throwing; only
     * a TabHeader row is sticky.
     */
    override fun isTabSticky(position: Int): Boolean {
        return if(position >= 0 && items.isNotEmpty() && items.lastIndex >= position) {
            items[position] is OfferwallItem2.TabHeader
        } else {
            false
        }
    }

    override val selectedIndex: Int get() = selectedTabIndex

    /**
     * With error set, the title is hidden and only the image and subtitle show.
     */
    inner class EmptyViewHolder(
        private val binding: NpsEmptyCampaignBinding,
    ): RecyclerView.ViewHolder(binding.root) {
        fun bind(item: OfferwallItem2.EmptyView) {
            binding.npsOfferwallEmptyListIv.setImageResource(item.imgRes)
            if (item.error)
                binding.npsOfferwallEmptyListTitle.visibility = View.GONE
            else
                binding.npsOfferwallEmptyListTitle.visibility = View.VISIBLE
            binding.npsOfferwallEmptyListSubTitle.text = item.subtitle
        }
    }

    inner class PagingViewHolder(
        binding: NpsCampaignItemPagingBinding,
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * The button shows the current sorting option, and a click reports this row to
     * offerwallItemClick with -1 as the position.
     */
    inner class SortingHeaderViewHolder(
        private val binding: NpsSortingOptionHeaderBinding,
    ): RecyclerView.ViewHolder(binding.root) {
        fun bind(
            item: OfferwallItem2,
            currentTabSortingOption: String,
        ) {
            binding.npsBtnSortingOption.text = currentTabSortingOption
            binding.npsBtnSortingOption.setOnClickListener {
                offerwallItemClick(item, -1)
            }
        }
    }

    /**
     * The pager starts near the middle of a large position range and the page index is position
     * modulo the list size, so paging seems endless in both directions.
     */
    inner class TopCarouselViewHolder(
        private val binding: NpsTopCarouselPagerBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Five dots: shorter lists hide the extra ones, and on pages past the fifth no dot is
         * colored.
         */
        private val indicators: List<ImageView> = listOf(
            binding.npsCustomIndicator.indicator1,
            binding.npsCustomIndicator.indicator2,
            binding.npsCustomIndicator.indicator3,
            binding.npsCustomIndicator.indicator4,
            binding.npsCustomIndicator.indicator5
        )
        // The callback of the last bind, taken off before the next bind adds its own.
        private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

        /**
         * Runs only while rawPosition is zero, so a rebind after the pager has moved keeps its
         * page. The list must be non-empty, since the remainder by list.size would divide by zero;
         * with three items 1073741823 % 3 is 0, so the pager starts at 1073741823, page 0.
         */
        private fun setupPager(list: List<CampaignItem>) {
            if (rawPosition == 0) {
                rawPosition = MAX_COUNT / 2 - (MAX_COUNT / 2 % list.size)
                if (list.size != 5)
                    hideIndicators(5 - list.size)
                // Colors the remembered page's dot, then jumps without animation.
                updateIndicatorColors(currentPageIndex)
                binding.npsTopCarouselVp.setCurrentItem(rawPosition, false)
            }
        }
        /**
         * Hides the last count dots counting down from index 4: three items give count 2, hiding
         * indexes 4 and 3. A negative count gives an empty range.
         */
        private fun hideIndicators(count: Int) {
            (4 downTo (4 - count + 1)).forEach {
                indicators[it].visibility = View.GONE
            }
        }
        /**
         * offerwallId is used as the filter color for the current dot; the rest are cleared.
         */
        private fun updateIndicatorColors(index: Int) {
            indicators.forEachIndexed { i, img ->
                if (i == index)
                    img.setColorFilter(OfferwallDialogFactory.offerwallId)
                else img.clearColorFilter()
            }
        }

        /**
         * Each bind installs a fresh TopCarouselAdapter whose click reports the current page
         * index, positions the pager and replaces the page callback.
         */
        fun bind(item: OfferwallItem2) {
            val carouselItem = item as OfferwallItem2.TopCarousel
            binding.npsTopCarouselTitle.text = carouselItem.title
            binding.npsTopCarouselVp.adapter = TopCarouselAdapter(carouselItem.itemList) {
                topCarouselItemClick(it, currentPageIndex)
            }
            setupPager(carouselItem.itemList)
            // The pager's first child is its internal RecyclerView, where the overscroll glow is
            // turned off.
            binding.npsTopCarouselVp.getChildAt(0).overScrollMode =
                View.OVER_SCROLL_NEVER
            // Without this, a rebound holder would handle every page event once per earlier bind.
            pageChangeCallback?.let { binding.npsTopCarouselVp.unregisterOnPageChangeCallback(it) }
            pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    // Settling is ignored, so a fling through several pages still ends tracking
                    // once, at idle.
                    when(state) {
                        ViewPager2.SCROLL_STATE_DRAGGING -> {
                            if (!userScrolling) {
                                userScrolling = true
                                TabTimeTracker.startTracking(OfferTab.TOP_CAROUSEL)
                            }
                        }
                        ViewPager2.SCROLL_STATE_IDLE -> {
                            if (userScrolling) {
                                TabTimeTracker.endTracking(OfferTab.TOP_CAROUSEL)
                                userScrolling = false
                            }
                        }
                    }
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    // Keeping rawPosition non-zero also stops setupPager from re-centering on the
                    // next bind.
                    rawPosition = position
                    // When the pager position equals this holder's bindingAdapter item count minus
                    // one and there is more than one page, the pager jumps to the midpoint start
                    // without animation, landing on page 0.
                    if (carouselItem.itemList.size > 1 && position == bindingAdapter?.let { it.itemCount - 1 }) {
                        binding.npsTopCarouselVp.setCurrentItem(
                            MAX_COUNT / 2 - (MAX_COUNT / 2 % carouselItem.itemList.size), false
                        )
                    }

                }

                override fun onPageSelected(position: Int) {
                    // E.g. 5 pages at position 1073741821 give 1, so the second dot lights and
                    // carousel clicks report 1.
                    val pageIndex = position % carouselItem.itemList.size
                    currentPageIndex = pageIndex
                    updateIndicatorColors(pageIndex)
                }
            }
            binding.npsTopCarouselVp.registerOnPageChangeCallback(pageChangeCallback!!)
        }
    }

    /**
     * Builds campaign rows by hand inside the section's root layout, whose first child is the
     * title header.
     */
    inner class CurationViewHolder(
        private val binding: NpsCurationSectionBinding
    ): RecyclerView.ViewHolder(binding.root) {
        @Suppress("ktlint")
        fun bind(item: OfferwallItem2) {
            val curationItem = item as OfferwallItem2.Curation
            // Clears rows from an earlier bind so a recycled holder does not stack duplicates;
            // with only the header present nothing is removed.
            binding.root.removeViews(1, binding.root.childCount-1) // Header
            binding.npsCurationTvTitle.text = curationItem.title
            curationItem.itemList.forEachIndexed { index, campaignItem ->
                val curationView = NpsCampaignItemBinding.inflate(
                    LayoutInflater.from(itemView.context), null, false
                )
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                binding.root.addView(curationView.root, params)
                curationView.npsOfferwallV2IvCampaignImg.loadImage(
                    campaignItem.iconUrl, R.drawable.nps_thumb_null_60
                )
                curationView.npsOfferwallV2TvCampaignTitle.text = campaignItem.title
                // The formatted amount gets prefixReward in front when it is non-null and
                // non-empty, e.g. a prefix "Up to " before "500" shows "Up to 500".
                var reward = OfferwallUtils.formatAmount(
                    campaignItem.rewardAmount,
                    campaignItem.rewardUnit,
                    false
                )
                val prefixReward = campaignItem.prefixReward
                if (prefixReward != null &&
                    prefixReward.isNotEmpty()) {
                    reward = "$prefixReward$reward"
                }
                curationView.npsOfferwallV2TvCampaignActionDesc.text = campaignItem.actionDesc
                curationView.npsOfferwallV2TvCampaignReward.text = reward
                curationView.npsOfferwallV2TvCampaignReward
                    .setTextColor(OfferwallDialogFactory.offerwallId)
                // The reward icon is tinted with the reward text's color.
                DrawableCompat.setTint(
                    DrawableCompat.wrap(curationView.npsOfferwallV2IvCampaignRewardIcon.drawable),
                    OfferwallDialogFactory.offerwallId
                )
                curationView.npsOfferwallV2TvCampaignActionDesc.requestLayout()

                // No label hides the tag row and the new badge; with a label, each badge or tag
                // follows its own flag.
                if (campaignItem.label == null) {
                    curationView.npsOfferwallV2LlTags.visibility = View.GONE
                    curationView.npsOfferwallV2IvBadgeNew.visibility = View.GONE
                } else {
                    curationView.npsOfferwallV2LlTags.visibility = View.VISIBLE
                    campaignItem.label?.apply {
                        curationView.npsOfferwallV2IvBadgeNew.visibility =
                            if (isLbNew) View.VISIBLE else View.GONE
                        curationView.npsOfferwallV2TvTagFirstCome.visibility =
                            if (isLbLimit) View.VISIBLE else View.GONE
                        curationView.npsOfferwallV2TvTagImmediately.visibility =
                            if (isLbImmediate) View.VISIBLE else View.GONE
                        curationView.npsOfferwallV2TvTagBonus.visibility =
                            if (isLbBonus) View.VISIBLE else View.GONE
                    }
                }
                // Every row but the last gets a divider.
                curationView.npsOfferwallV2Divider.visibility =
                    if (curationItem.itemList.lastIndex == index)
                        View.GONE
                    else View.VISIBLE
                // Reports the index within this section, not the adapter position.
                curationView.root.setOnClickListener {
                    curationItemClick(campaignItem, index)
                }
            }
        }
    }
    inner class TabHeaderViewHolder(
        val binding: NpsListItemOfferwallV2TabBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Tabs are built once per holder, while its TabLayout is empty; later binds only reselect
         * selectedTabIndex.
         */
        fun bindTabs(tabs: List<TabInfo>) {
            binding.apply {
                if (npsOfferwallV2TabHeader.tabCount == 0) {
                    // -1 when no tab is marked default.
                    val defaultTabIdx = tabs.indexOfFirst { it.isDefaultTab }
                    tabs.forEach {
                        val tab = npsOfferwallV2TabHeader.newTab()
                        tab.text = it.title
                        tab.tag = it.name
                        npsOfferwallV2TabHeader.addTab(tab)
                    }
                    // A tab chosen earlier wins over the default. With neither, getTabAt(-1)
                    // returns null and only TabLayout's own pick of the first added tab stays
                    // selected, while selectedTabIndex remains -1.
                    if (selectedTabIndex == -1 && defaultTabIdx != -1)
                        selectedTabIndex = defaultTabIdx
                    npsOfferwallV2TabHeader.getTabAt(selectedTabIndex)?.select()
                    // Unselected text uses tabTextColorIndex; selected text and the indicator use
                    // offerwallId.
                    npsOfferwallV2TabHeader.setTabTextColors(
                        tabTextColorIndex,
                        OfferwallDialogFactory.offerwallId
                    )
                    npsOfferwallV2TabHeader.setSelectedTabIndicatorColor(
                        OfferwallDialogFactory.offerwallId
                    )
                    // Registered after the initial selection, so building the tabs does not call
                    // tabMenuSelect.
                    npsOfferwallV2TabHeader.addOnTabSelectedListener(
                        object : TabLayout.OnTabSelectedListener {
                            override fun onTabSelected(tab: TabLayout.Tab?) {
                                tab?.apply {
                                    selectedTabIndex = position
                                    // The tag is the TabInfo name set when the tab was built.
                                    tabMenuSelect(tag.toString())
                                }
                            }

                            override fun onTabUnselected(tab: TabLayout.Tab?) {
                            }

                            override fun onTabReselected(tab: TabLayout.Tab?) {
                            }
                        }
                    )
                } else {
                    npsOfferwallV2TabHeader.getTabAt(selectedTabIndex)?.select()
                }
            }
        }
    }

    inner class CampaignItemViewHolder(
        private val binding: NpsCampaignItemBinding,
        private val itemClick: (OfferwallItem2, Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Index among Campaign rows only, e.g. in [TabHeader, LoadingItem, Campaign A, Campaign B]
         * item B gives 1; an item not in the list gives -1.
         */
        @Suppress("ktlint")
        fun getItemPosition(item: OfferwallItem2): Int {
            val rewardUnitList = items.filter {
                it is OfferwallItem2.Campaign
            }
            return rewardUnitList.indexOf(item)
        }

        /**
         * Uses the same row layout, reward text and label rules as the curation rows, taking its
         * data from the Campaign's item.
         */
        fun bind(item: OfferwallItem2) {
            val drawItem = (item as OfferwallItem2.Campaign).item
            binding.npsOfferwallV2IvCampaignImg.loadImage(drawItem.iconUrl, R.drawable.nps_thumb_null_60)
            binding.npsOfferwallV2TvCampaignTitle.text = drawItem.title
            val rewardUnit = drawItem.rewardUnit
            val rewardAmount = drawItem.rewardAmount
            var reward = OfferwallUtils.formatAmount(rewardAmount, rewardUnit, false)
            val prefixReward = drawItem.prefixReward
            if (prefixReward != null &&
                prefixReward.isNotEmpty()) {
                reward = "$prefixReward$reward"
            }
            binding.npsOfferwallV2TvCampaignActionDesc.text = drawItem.actionDesc
            binding.npsOfferwallV2TvCampaignReward.text = reward
            binding.npsOfferwallV2TvCampaignReward
                .setTextColor(OfferwallDialogFactory.offerwallId)
            DrawableCompat.setTint(
                DrawableCompat.wrap(binding.npsOfferwallV2IvCampaignRewardIcon.drawable),
                OfferwallDialogFactory.offerwallId
            )
            binding.npsOfferwallV2TvCampaignActionDesc.requestLayout()

            if (drawItem.label == null) {
                binding.npsOfferwallV2LlTags.visibility = View.GONE
                binding.npsOfferwallV2IvBadgeNew.visibility = View.GONE
            } else {
                binding.npsOfferwallV2LlTags.visibility = View.VISIBLE
                drawItem.label?.apply {
                    binding.npsOfferwallV2IvBadgeNew.visibility =
                        if (isLbNew) View.VISIBLE else View.GONE
                    binding.npsOfferwallV2TvTagFirstCome.visibility =
                        if (isLbLimit) View.VISIBLE else View.GONE
                    binding.npsOfferwallV2TvTagImmediately.visibility =
                        if (isLbImmediate) View.VISIBLE else View.GONE
                    binding.npsOfferwallV2TvTagBonus.visibility =
                        if (isLbBonus) View.VISIBLE else View.GONE
                }
            }
            // The position is computed at click time, so rows added or removed after binding are
            // counted.
            binding.root.setOnClickListener {
                itemClick(item, getItemPosition(item))
            }
        }
    }
}
