/*
 * Runs one offerwall show at a time. A show call takes the shared lock and posts a unit-info
 * request; on a usable answer it starts the offerwall activity and reports it opened. A lifecycle
 * watcher, registered just before that start, reports the close once the activity finishes, and
 * the failure branches report failed-to-show instead. Both reports clear the lock and do nothing
 * while it is clear, so a show gets at most one of them.
 */
package offerwall2

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.core.AdManager
import com.fendabex.adiscope.AdiscopeError
import com.fendabex.adiscope.core.model.offerwallv2.response.OfferwallV2UnitInfo
import com.fendabex.adiscope.core.network.NetworkClient
import com.fendabex.adiscope.core.offerwallv2.ui.main.AdiscopeOfferwallActivity
import com.fendabex.adiscope.offerwall.OfferwallAdListener
import com.fendabex.adiscope.util.nrest.Callback
import com.fendabex.adiscope.util.nrest.Executor
import com.fendabex.adiscope.util.nrest.Response

/**
 * The second version's entry: OfferwallAdImpl hands every offerwall call here while the session's
 * offerwall-v2 flag is on. One show runs at a time; it ends with closed or failed.
 */
class OfferwallDelegate private constructor() {

    private var listener: OfferwallAdListener? = null
    private var unitId: String? = null
    /**
     * Set when a show starts and cleared by its closed or failed report; while it is set, show
     * calls return false and report nothing.
     */
    private var isLocked = false

    /**
     * Acts only when an offerwall activity is destroyed because it is finishing, not when Android
     * recreates it for a configuration change. It then removes itself, so each show registers it
     * anew.
     */
    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityDestroyed(activity: Activity) {
            if (activity is AdiscopeOfferwallActivity && activity.isFinishing) {
                activity.application.unregisterActivityLifecycleCallbacks(this)
                notifyClosed()
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    fun setOfferwallAdListener(listener: OfferwallAdListener?) {
        this.listener = listener
    }

    fun show(activity: Activity, unitId: String, excludeAdTypes: Array<String>): Boolean {
        return showDetail(activity, unitId, excludeAdTypes, -1)
    }

    /**
     * Fetches the unit's theme and tabs, then opens the list; a sponsorship id other than -1 opens
     * its detail on top of the list.
     */
    fun showDetail(activity: Activity, unitId: String, excludeAdTypes: Array<String>, sponsorshipId: Int): Boolean {
        // The call is refused before unitId is overwritten, so the running show's reports keep its
        // own unit id.
        if (isLocked) return false
        isLocked = true
        this.unitId = unitId
        // The lock is already taken here so that notifyFailed, which ignores calls while unlocked,
        // still reports the empty id and frees the lock.
        if (unitId.isEmpty()) {
            notifyFailed(AdiscopeError.INVALID_REQUEST)
            return false
        }
        val executor = NetworkClient.getApiService()
            .postOfferwallV2UnitInfo(unitId, AdManager.getInstance().childYn)
        // The outcome arrives later through this callback; the true returned below only means the
        // request was queued.
        NetworkClient.getInstance().enqueue(executor, object : Callback<OfferwallV2UnitInfo> {
            override fun onResponse(executor: Executor<OfferwallV2UnitInfo>?, response: Response<OfferwallV2UnitInfo>?) {
                val info = response?.body()
                // A null response, a status outside 200–299 or a missing body counts as an
                // internal error; only a parsed body is checked for an active unit.
                if (response == null || !response.isSuccessful || info == null) {
                    notifyFailed(AdiscopeError.INTERNAL_ERROR)
                } else if (!info.isUnitActive) {
                    notifyFailed(AdiscopeError.SERVER_SETTING_ERROR)
                } else {
                    val intent = Intent(activity, AdiscopeOfferwallActivity::class.java)
                    intent.putExtra("UNIT_ID", unitId)
                    intent.putExtra("THEME", info.theme)
                    intent.putExtra("TAB_CUSTOM", info.tabCustom)
                    intent.putExtra("SHOW_DETAIL_SPONSORSHIP_ID", sponsorshipId)
                    activity.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
                    activity.startActivity(intent)
                    listener?.onOfferwallAdOpened(unitId)
                }
            }

            override fun onFailure(executor: Executor<OfferwallV2UnitInfo>?, t: Throwable?) {
                notifyFailed(AdiscopeError.NETWORK_ERROR)
            }
        })
        return true
    }

    /**
     * The link's path is /<any>/<unitId>/<exclude code>/<sponsorship id>; without a numeric
     * sponsorship id the show fails.
     */
    fun showDetail(activity: Activity, url: String): Boolean {
        val segments = Uri.parse(url).pathSegments
        // For the path /a/U1/x/42 the segments are [a, U1, x, 42], which gives sponsorship id 42
        // and unit U1; a missing or non-numeric fourth segment gives null.
        val sponsorshipId = segments.getOrNull(3)?.toIntOrNull()
        if (sponsorshipId == null) {
            // Locking and then failing at once reports the failure, with the second segment
            // (possibly null) as the unit id, and frees the lock again.
            if (isLocked) return false
            isLocked = true
            unitId = segments.getOrNull(1)
            notifyFailed(AdiscopeError.INVALID_REQUEST)
            return false
        }
        return showDetail(activity, segments[1], emptyArray(), sponsorshipId)
    }

    private fun notifyClosed() {
        if (!isLocked) return
        isLocked = false
        listener?.onOfferwallAdClosed(unitId)
    }

    private fun notifyFailed(error: AdiscopeError) {
        if (!isLocked) return
        isLocked = false
        listener?.onOfferwallAdFailedToShow(unitId, error)
    }

    companion object {
        private val instance = OfferwallDelegate()

        fun getInstance(): OfferwallDelegate = instance
    }
}
