/*
 * Writes an error dialog's three strings into a bundle the caller owns, under the keys message,
 * clientTitle and clientMessage. Server and unknown errors get a fixed English message plus a
 * title and body looked up from string resources by name. Every other code gets three empty
 * strings.
 */
package com.fendabex.adiscope.core.offerwallv2.ui.main

import android.os.Bundle
import com.fendabex.adiscope.util.ResId
import app.offerwall.model.ErrorCode

class ErrorDialogBundleFiller(
    private val errorCode: ErrorCode?,
    private val activity: AdiscopeOfferwallActivity,
    private val bundle: Bundle
) : () -> Unit? {

    /**
     * A null error code skips everything and returns null, so the bundle is left unchanged.
     */
    override fun invoke() = errorCode?.let {
        val message = when (it) {
            ErrorCode.SERVER_ERROR -> {
                val clientTitle = activity.getString(ResId.getStringId(activity, "nps_offerwall_dialog_server_error_text1"))
                val clientMessage = activity.getString(ResId.getStringId(activity, "nps_offerwall_dialog_server_error_text2"))
                Triple("Network error", clientTitle, clientMessage)
            }
            ErrorCode.UNKNOWN_ERROR -> {
                val clientTitle = activity.getString(ResId.getStringId(activity, "nps_offerwall_dialog_unknown_error_text1"))
                val clientMessage = activity.getString(ResId.getStringId(activity, "nps_offerwall_dialog_unknown_error_text2"))
                Triple("Unknown error", clientTitle, clientMessage)
            }
            else -> Triple("", "", "")
        }
        bundle.putString("message", message.first)
        bundle.putString("clientTitle", message.second)
        bundle.putString("clientMessage", message.third)
    }
}
