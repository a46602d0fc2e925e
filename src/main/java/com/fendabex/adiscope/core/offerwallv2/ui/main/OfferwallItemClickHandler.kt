/*
 * Handles taps on offerwall list rows. A loading row opens a sort-order bottom sheet seeded with
 * the current order, and a campaign row opens its detail screen tagged tabList.
 */
package com.fendabex.adiscope.core.offerwallv2.ui.main

import androidx.fragment.app.setFragmentResultListener
import alert.TabBottomSheetFragment
import app.offerwall.model.OfferwallItem2

class OfferwallItemClickHandler(
    private val activity: AdiscopeOfferwallActivity
) : (OfferwallItem2, Int) -> Unit {

    override fun invoke(
        offerwallItem: OfferwallItem2,
        position: Int
    ) {
        if (offerwallItem is OfferwallItem2.LoadingItem) {
            val tabBottomSheet = TabBottomSheetFragment(activity.sortOrder)
            // Shown with an empty tag; the listener registered next receives the chosen order.
            tabBottomSheet.show(activity.supportFragmentManager, "")
            // The result key is the bottom sheet's class simple name
            tabBottomSheet.setFragmentResultListener("d", OfferwallResultListener(activity))
        } else if (offerwallItem is OfferwallItem2.Campaign) {
            activity.openDetail(offerwallItem.item, "tabList", position)
        }
    }
}
