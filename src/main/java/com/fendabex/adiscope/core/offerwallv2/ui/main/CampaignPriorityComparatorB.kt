/*
 * Compares campaign items by priority alone, so lower priority values come first in an ascending
 * sort.
 */
package com.fendabex.adiscope.core.offerwallv2.ui.main

import com.fendabex.adiscope.core.model.offerwallv2.response.CampaignItem

class CampaignPriorityComparatorB : Comparator<CampaignItem> {

    override fun compare(o1: CampaignItem, o2: CampaignItem): Int {
        return compareValues(o1.priority, o2.priority)
    }
}
