/*
 * Closed set of row kinds for a history list: a completed-reward entry with dates, times, reward
 * and tracking identifiers, a header with icon, title and text lines, and an empty or error
 * placeholder.
 */
package app.offerwall.model

sealed class HistoryItem {

    /**
     * visibleDate is the only mutable field and starts null; the generated equals and hashCode
     * include it, so changing it changes equality.
     */
    data class DoneItem(
        var visibleDate: Boolean? = null,
        val doneDate: String,
        val doneTime: Long,
        val attendDate: String,
        val attendTime: Long,
        val title: String,
        val rewardAmount: Long,
        val rewardUnit: String,
        val adiscopeTraceId: String,
        val network: String,
        val groupId: String,
        val campaignKey: String,
        val itemId: String
    ) : HistoryItem()

    data class Header(
        val iconRes: Int,
        val title: String,
        val content: List<String>
    ) : HistoryItem()

    data class EmptyView(
        val imgRes: Int,
        val error: Boolean,
        val subtitle: String
    ) : HistoryItem()

}
