package com.fendabex.adiscope.core.offerwallv2.ui.main

import com.fendabex.adiscope.core.model.offerwallv2.response.CampaignItem

/**
 * Sends a tap on a top carousel campaign to the activity's detail screen, tagged topCarousel with
 * the tapped position.
 */
class TopCarouselClickHandler(
    private val activity: AdiscopeOfferwallActivity
) : (CampaignItem, Int) -> Unit {

    override fun invoke(
        topCarouselItem: CampaignItem,
        position: Int
    ) {
        activity.openDetail(topCarouselItem, "topCarousel", position)
    }
}
