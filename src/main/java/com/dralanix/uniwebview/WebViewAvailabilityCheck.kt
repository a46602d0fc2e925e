package com.dralanix.uniwebview

import android.webkit.WebView
import com.unity3d.player.UnityPlayer

/**
 * Gets whether web view is available on current device.
 */
internal object WebViewAvailabilityCheck : () -> Boolean {

    /**
     * Check the availability of web view in current environment.
     *
     * @return Whether the web view is working on this device.
     */
    override fun invoke(): Boolean {
        val activity = UnityPlayer.currentActivity
        return try {
            // If below statement fails, it will throw an exception.
            WebView(activity).destroy()
            true
        } catch (e: Exception) {
            false
        }
    }
}
