/*
 * Binds campaign items into carousel cards and loops the list when it holds more than one item.
 * getItemCount reports Int.MAX_VALUE in that case, and onBindViewHolder folds each position back
 * into the list with a modulo. Each holder fills image, title, reward, tint and label badges, then
 * forwards card clicks to onItemClick.
 */
package app.offerwall.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.listener.OfferwallUtils
import app.offerwall2.OfferwallDialogFactory
import app.viewmodel.BaseRecyclerAdapter
import com.fendabex.adiscope.core.model.offerwallv2.response.CampaignItem
import com.fendabex.adiscope.sdk.R
import com.fendabex.adiscope.sdk.databinding.NpsTopCarouselItemBinding
import ui.image.loadImage

internal class TopCarouselAdapter(
    private val items: List<CampaignItem>,
    private val onItemClick: (CampaignItem) -> Unit,
) : BaseRecyclerAdapter() {

    // More than one item: report an effectively endless count so the carousel wraps around
    override fun getItemCount(): Int {
        return if (items.size > 1) Int.MAX_VALUE else items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CarouselViewHolder) {
            // With 3 items, position 7 binds items[1]; with one item the only position is 0.
            val item = items[position % items.size]
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = NpsTopCarouselItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CarouselViewHolder(binding)
    }

    inner class CarouselViewHolder(
        private val binding: NpsTopCarouselItemBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CampaignItem) = binding.run {
            npsTopCarouselIvCampaignImg.loadImage(item.iconUrl,
                R.drawable.nps_thumb_null_60
            )
            npsTopCarouselTvCampaignTitle.text = item.title
            // prefixReward is prepended only when it is non-null and non-empty.
            var result = OfferwallUtils.formatAmount(
                item.rewardAmount,
                item.rewardUnit,
                false
            )

            item.prefixReward?.let {
                if (it.isNotEmpty()) {
                    result = it + result
                }
            }

                binding.npsTopCarouselTvCampaignActionDesc.text = item.actionDesc
                binding.npsTopCarouselTvCampaignReward.text = result
                // One offerwallId value serves as both text color and icon tint, so reward text
                // and icon match.
                binding.npsTopCarouselTvCampaignReward.setTextColor(OfferwallDialogFactory.offerwallId)
                val unwrappedDrawable = binding.npsTopCarouselIvCampaignRewardIcon.drawable
                // The drawable is wrapped before tinting, as DrawableCompat.setTint expects.
                val wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable)
                DrawableCompat.setTint( wrappedDrawable, OfferwallDialogFactory.offerwallId )


            // A null label hides the tag row and new badge; otherwise each tag and the badge shows
            // only when its flag is set.
            if(item.label==null) {
                npsTopCarouselLlTags.visibility = View.GONE
                npsTopCarouselIvBadgeNew.visibility = View.GONE
            }else {
                npsTopCarouselLlTags.visibility = View.VISIBLE
                val label = item.label

                npsTopCarouselIvBadgeNew.visibility =  if (label.isLbNew) View.VISIBLE else View.GONE
                npsTopCarouselTvTagFirstCome.visibility = if (label.isLbLimit) View.VISIBLE else View.GONE
                npsTopCarouselTvTagImmediately.visibility = if (label.isLbImmediate) View.VISIBLE else View.GONE
                npsTopCarouselTvTagBonus.visibility =  if (label.isLbBonus) View.VISIBLE else View.GONE
            }

            // The listener is replaced on every bind, so a recycled holder reports the item it
            // currently shows.
            root.setOnClickListener {
                onItemClick(item)
            }


        }
    }
}
