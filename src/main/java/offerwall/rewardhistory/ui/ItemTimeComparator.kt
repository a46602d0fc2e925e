package offerwall.rewardhistory.ui

import app.offerwall.model.HistoryItem

/**
 * Orders reward rows from the latest doneTime to the earliest. sortedWith is stable, so rows with
 * equal doneTime keep their input order.
 */
internal class ItemTimeComparator : Comparator<HistoryItem.DoneItem> {

    // 지급 현황 항목을 시간 값 기준으로 역순 정렬
    override fun compare(
        o1: HistoryItem.DoneItem, o2: HistoryItem.DoneItem
    ): Int {

        return (o2.doneTime).compareTo(o1.doneTime)

    }

}
