/*
 * Builds a long-duration toast with a custom inflated layout that shows the given message, placed
 * 20 dp above the bottom edge.
 */
package alert

import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import com.fendabex.adiscope.sdk.databinding.NpsOfferwallToastAlertBinding

object ToastHelper {

    private fun Int.dpToPx(): Int {
        // Uses the system display density and truncates, so 20 dp at density 2.625 gives 52 px.
        return (this * Resources.getSystem().displayMetrics.density).toInt()
    }

    fun makeToast(ctx: Context, message: String): Toast {
        val wrappedCtx: Context = ctx
        val toastLayout = NpsOfferwallToastAlertBinding.inflate(LayoutInflater.from(wrappedCtx))

        toastLayout.npsOfferwallToastTvCampaignTitle.text = message

        return Toast(wrappedCtx).apply {
            setGravity(Gravity.BOTTOM, 0, 20.dpToPx())
            duration = Toast.LENGTH_LONG
            view = toastLayout.root
        }
    }

}
