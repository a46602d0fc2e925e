package com.dralanix.uniwebview

import android.webkit.WebSettings
import com.unity3d.player.UnityPlayer

/**
 * Queries the default user agent and logs a critical message when no web view can be used.
 */
internal object UserAgentCheck : () -> Unit {
    override fun invoke() {
        try {
            // The result is ignored. The call only forces the web view provider to load, which
            // throws when none exists.
            WebSettings.getDefaultUserAgent(UnityPlayer.currentActivity)
        } catch (e: Exception) {
            // The failure is logged, not rethrown, so the caller carries on.
            val logger = Logger.instance
            logger.log(LogLevel.CRITICAL, "Exception when preparing web view. This usually means there is no web view on " +
                "the device and the whole UniWebView won't work. ${e.message}")
        }
    }
}
