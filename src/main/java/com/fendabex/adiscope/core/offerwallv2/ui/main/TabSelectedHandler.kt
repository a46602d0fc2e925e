/*
 * Switches the offerwall to a newly selected tab. It ends tracking for the old tab, updates timing
 * flags, bumps a stored per-tab counter and saves the tab. It then restores the tab's remembered
 * sort order and loads its page.
 */
package com.fendabex.adiscope.core.offerwallv2.ui.main

import com.fendabex.adiscope.util.Utils
import analytics.OfferwallPrefs
import app.offerwall2.TabTimeTracker

class TabSelectedHandler(
    private val activity: AdiscopeOfferwallActivity
) : (String) -> Unit {

    override fun invoke(tabName: String) {
        // Empty names and reselecting the current tab do nothing.
        if (tabName.isNotEmpty() && tabName != activity.currentTabName) {
            activity.trackExit()
            activity.currentTabName = tabName

            if (activity.isDefaultTabSelected()) {
                activity.isDetailOpened = true
            }
            if ((!activity.isDefaultTabSelected() || activity.isDetailOpenedOf())) {
                activity.isStopped = false
                TabTimeTracker.startTabByName(tabName)
            }

            activity.referrerTab = tabName
            // Increments a long stored under the tab name; for example, 3 becomes 4.
            Utils.saveLong(activity, activity.currentTabName, Utils.loadLong(activity, activity.currentTabName) + 1L)
            OfferwallPrefs.saveTabOrder(activity, activity.currentTabName)
            // Throws if no sort order was stored for this tab.
            activity.sortOrder = activity.tabOrderByName[activity.currentTabName]!!
            activity.viewModel.loadTabPage(activity.unitId, activity.currentTabName, activity.sortOrder)
        }
    }
}
