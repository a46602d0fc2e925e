/*
 * Routes a tap on a curation campaign to the activity's detail screen, tagged tabCuration with the
 * tapped position.
 */
package com.fendabex.adiscope.core.offerwallv2.ui.main

import com.fendabex.adiscope.core.model.offerwallv2.response.CampaignItem

class CurationClickHandler(
    private val activity: AdiscopeOfferwallActivity
) : (CampaignItem, Int) -> Unit {

    override fun invoke(
        curationItem: CampaignItem,
        position: Int
    ) {
        activity.openDetail(curationItem, "tabCuration", position)
    }
}
