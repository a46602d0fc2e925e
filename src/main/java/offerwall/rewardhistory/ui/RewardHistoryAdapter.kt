/*
 * Shows a reward-history list built from three kinds of HistoryItem: a notice header, one row per
 * completed reward, and an empty-state panel. setItems replaces the whole backing list and redraws
 * it. getItemViewType picks a view-type constant from each item's class, onCreateViewHolder
 * inflates the matching binding, and onBindViewHolder dispatches on the holder's class and casts
 * the item at the same position. The btnClick callback passed in at construction is only invoked
 * from the empty-state button.
 */
package offerwall.rewardhistory.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.listener.OfferwallUtils
import app.offerwall.model.HistoryItem
import app.offerwall2.OfferwallDialogFactory
import com.fendabex.adiscope.sdk.databinding.NpsDescriptionBoxBinding
import com.fendabex.adiscope.sdk.databinding.NpsEmptyCampaignBinding
import com.fendabex.adiscope.sdk.databinding.NpsListItemRewardHistoryBinding

class RewardHistoryAdapter(
    private val btnClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only setItems changes this list. Callers' lists are copied into it element by element, so
     * the caller's list instance is not shared.
     */
    private val items: MutableList<HistoryItem> = mutableListOf()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Anything not a header or done row maps to the empty type and is later cast to EmptyView,
        // so the list may hold only these three kinds.
        return when (items[position]) {
            is HistoryItem.Header -> HEADER_VIEW_TYPE
            is HistoryItem.DoneItem -> ITEM_VIEW_TYPE
            else -> EMPTY_VIEW_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatching on the holder class rather than the view type works because
        // onCreateViewHolder makes exactly one holder class per type.
        when (holder) {
            is HeaderHolder -> holder.bindHeader(items[position] as HistoryItem.Header)
            is DoneItemHolder -> holder.bindItem(items[position] as HistoryItem.DoneItem)
            is EmptyViewHolder -> holder.bindEmptyView(items[position] as HistoryItem.EmptyView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than HEADER_VIEW_TYPE or ITEM_VIEW_TYPE falls through to the empty-state
        // layout, matching the else branch of getItemViewType.
        return when (viewType) {
            HEADER_VIEW_TYPE -> {
                val binding = NpsDescriptionBoxBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                HeaderHolder(binding)
            }
            ITEM_VIEW_TYPE -> {
                val binding = NpsListItemRewardHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                DoneItemHolder(binding)
            }
            else -> {
                val binding = NpsEmptyCampaignBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                EmptyViewHolder(binding)
            }
        }
    }

    /**
     * Clears before adding, so the list is replaced, not appended. An empty itemList leaves no
     * rows at all. notifyDataSetChanged rebinds every visible row because no per-item diff is
     * computed.
     */
    fun setItems(itemList: List<HistoryItem>) {
        items.clear()
        items.addAll(itemList)
        notifyDataSetChanged()
    }

    inner class HeaderHolder(private val binding: NpsDescriptionBoxBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindHeader(header: HistoryItem.Header) {
            binding.apply {
                npsDocumentInquiryIvNoticeIcon.setImageResource(header.iconRes)
                // The icon is tinted with OfferwallDialogFactory.offerwallId, the same value
                // DoneItemHolder uses as the reward text color.
                DrawableCompat.setTint(
                    DrawableCompat.wrap(npsDocumentInquiryIvNoticeIcon.drawable),
                    OfferwallDialogFactory.offerwallId
                )
                npsDocumentInquiryTvNoticeTitle.text = header.title
                // header.content needs at least two entries, or indexing throws here.
                npsDocumentRewardHistoryTvNoticeContent1.setText(header.content[0])
                npsDocumentRewardHistoryTvNoticeContent2.setText(header.content[1])
            }
        }
    }

    inner class DoneItemHolder(private val binding: NpsListItemRewardHistoryBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindItem(item: HistoryItem.DoneItem) {
            binding.apply {
                // Set visibility of date based on visibleDate
                itemTvRewardHistoryDate.visibility = if (item.visibleDate == true) View.VISIBLE else View.INVISIBLE

                // Set date and time text
                val dateTime = item.doneDate.split(" ")
                // A null visibleDate counts as false, and INVISIBLE rather than GONE keeps the
                // date's layout space. doneDate must contain a space: a value like "d t" splits
                // into "d" and "t", and with no space dateTime[1] throws.
                itemTvRewardHistoryDate.text = dateTime[0]
                itemTvRewardHistoryTime.text = dateTime[1]

                // Set title and reward text
                itemTvRewardHistoryTitle.text = item.title.trim()
                itemTvRewardHistoryRewardText.setTextColor(OfferwallDialogFactory.offerwallId)
                // Amount and unit formatting are delegated entirely to
                // OfferwallUtils.formatAmount.
                itemTvRewardHistoryRewardText.text = OfferwallUtils.formatAmount(item.rewardAmount, item.rewardUnit, false)
            }
        }
    }

    inner class EmptyViewHolder(private val binding: NpsEmptyCampaignBinding)
        : RecyclerView.ViewHolder(binding.root) {
        fun bindEmptyView(item: HistoryItem.EmptyView) {
            binding.apply {
                npsOfferwallEmptyListIv.setImageResource(item.imgRes)
                // The title is hidden on every bind, so only the image, subtitle and button vary
                // per item.
                npsOfferwallEmptyListTitle.visibility = View.GONE

                // The button is only made visible and wired for non-error items. Error items hide
                // the button and drop its listener.
                if (!item.error) {
                    npsOfferwallEmptyListBtn.visibility = View.VISIBLE
                    npsOfferwallEmptyListBtn.setOnClickListener {
                        btnClick()
                    }
                } else {
                    npsOfferwallEmptyListBtn.visibility = View.GONE
                    // Clearing the listener matters because holders are reused: a holder last
                    // bound to a non-error item would otherwise keep firing btnClick.
                    npsOfferwallEmptyListBtn.setOnClickListener(null)
                }

                npsOfferwallEmptyListSubTitle.text = item.subtitle
            }
        }
    }

    companion object {
        /**
         * These values are only compared inside this adapter. getItemViewType returns them and
         * onCreateViewHolder switches on them.
         */
        private const val HEADER_VIEW_TYPE = 0
        private const val ITEM_VIEW_TYPE = 1
        private const val EMPTY_VIEW_TYPE = 2
    }
}
