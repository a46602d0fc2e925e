/*
 * Applies the sort order chosen in the bottom sheet. The bundle's result value is matched against
 * four sort orders, and any other or missing value does nothing. On a match the order is stored on
 * the activity and remembered for the current tab. The sort display is then refreshed, that tab's
 * page is fetched again, and a sort event is logged with the tab and order names.
 */
package com.fendabex.adiscope.core.offerwallv2.ui.main

import android.os.Bundle
import app.offerwall.model.SortOrder

class OfferwallResultListener(
    private val activity: AdiscopeOfferwallActivity
) : (String, Bundle) -> Unit {
    override fun invoke(requestKey: String, bundle: Bundle) {
        // requestKey is never read; only the result entry picks the branch, by equality with each
        // enum constant.
        when (bundle["result"]) {
            SortOrder.RECOMMENDED -> {
                activity.sortOrder = SortOrder.RECOMMENDED
                // Storing it per tab lets a later tab switch restore this order.
                activity.tabOrderByName[activity.currentTabName] = activity.sortOrder
                activity.refreshSortOrder(activity.sortOrder)
                activity.viewModel.fetchTabPage(activity.unitId, activity.currentTabName, activity.sortOrder, false)
                activity.trackSortEvent(activity.currentTabName, activity.sortOrder.name)
            }

            SortOrder.HIGH_REWARD -> {
                activity.sortOrder = SortOrder.HIGH_REWARD
                activity.tabOrderByName[activity.currentTabName] = activity.sortOrder
                activity.refreshSortOrder(activity.sortOrder)
                activity.viewModel.fetchTabPage(activity.unitId, activity.currentTabName, activity.sortOrder, false)
                activity.trackSortEvent(activity.currentTabName, activity.sortOrder.name)
            }

            SortOrder.LOW_REWARD -> {
                activity.sortOrder = SortOrder.LOW_REWARD
                activity.tabOrderByName[activity.currentTabName] = activity.sortOrder
                activity.refreshSortOrder(activity.sortOrder)
                activity.viewModel.fetchTabPage(activity.unitId, activity.currentTabName, activity.sortOrder, false)
                activity.trackSortEvent(activity.currentTabName, activity.sortOrder.name)
            }

            SortOrder.LATEST -> {
                activity.sortOrder = SortOrder.LATEST
                activity.tabOrderByName[activity.currentTabName] = activity.sortOrder
                activity.refreshSortOrder(activity.sortOrder)
                activity.viewModel.fetchTabPage(activity.unitId, activity.currentTabName, activity.sortOrder, false)
                activity.trackSortEvent(activity.currentTabName, activity.sortOrder.name)
            }
        }
    }
}
