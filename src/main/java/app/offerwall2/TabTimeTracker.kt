/*
 * Measures how long each offer tab is open, summing milliseconds per tab tag in totalDurations
 * across repeated start and end pairs.
 */
package app.offerwall2

import app.offerwall.model.OfferTab

object TabTimeTracker {

    /**
     * A value of 0L, like a missing key, means the tab is not being timed.
     */
    private val startTimes = HashMap<String, Long>()
    val totalDurations = HashMap<String, Long>()

    fun startTracking(type: OfferTab) {
        // A second start before an end keeps the first timestamp.
        if (startTimes[type.tag] == null || startTimes[type.tag] == 0L)
            startTimes[type.tag] = System.currentTimeMillis()
    }

    fun endTracking(type: OfferTab) {
        if (startTimes[type.tag] == null || startTimes[type.tag] == 0L)
            return
        val endTime = System.currentTimeMillis()
        // For example, a tab started at 1000 and ended at 4000 adds 3000 to its total; resetting
        // to 0L makes a repeated end a no-op.
        val duration = endTime - startTimes[type.tag]!!

        totalDurations[type.tag] = totalDurations[type.tag]?.plus(duration) ?: duration
        startTimes[type.tag] = 0L
    }

    fun startTabByName(tabName: String) {
        startTracking(findTabType(tabName))
    }

    fun endTabByName(tabName: String) {
        endTracking(findTabType(tabName))
    }

    private fun findTabType(tabName: String): OfferTab {
        // Matching is exact and case-sensitive; any other name, such as "cpa", is counted under
        // TOP_CAROUSEL.
        return when (tabName) {
            "CPA" -> OfferTab.TAB_CPA
            "CPS" -> OfferTab.TAB_CPS
            "CPI" -> OfferTab.TAB_CPI
            "SNS" -> OfferTab.TAB_SNS
            "REC" -> OfferTab.TAB_REC
            "inquiry" -> OfferTab.TAB_INQUIRY
            "done" -> OfferTab.TAB_DONE
            else -> OfferTab.TOP_CAROUSEL
        }
    }

    fun clearAll() {
        startTimes.clear()
        totalDurations.clear()
    }
}
