/*
 * Closed set of row kinds for an offerwall list: a tab header, titled curation and top-carousel
 * groups of campaigns, a single campaign, loading and divider markers, and an empty or error
 * placeholder.
 */
package app.offerwall.model

import com.fendabex.adiscope.core.model.offerwallv2.response.CampaignItem
import com.fendabex.adiscope.core.model.offerwallv2.response.TabInfo

sealed class OfferwallItem2 {

    data class TabHeader(
        val tabList: List<TabInfo>
    ) : OfferwallItem2()

    data class Curation(
        val title: String,
        val itemList: List<CampaignItem>
    ) : OfferwallItem2()

    /**
     * A singleton with no data, so every loading row is the same instance and compares equal.
     */
    object LoadingItem : OfferwallItem2()

    data class Campaign(
        val item: CampaignItem
    ) : OfferwallItem2()

    data class TopCarousel(
        val title: String,
        val itemList: List<CampaignItem>,
    ) : OfferwallItem2()

    object DividerItem : OfferwallItem2()

    data class EmptyView(
        val imgRes: Int,
        val error: Boolean,
        val subtitle: String
    ) : OfferwallItem2()

}
