/*
 * Builds a web view container on the Unity activity and registers it with the manager under its
 * name. The container's frame is added to the activity content first, then its layout gets the
 * header and the web view and is placed in the frame. Margins are applied last, after
 * registration.
 */
package com.dralanix.uniwebview

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.unity3d.player.UnityPlayer

/**
 * Action to add a new WebView container and add it to the view hierarchy to be managed by WebViewManager.
 * @see WebViewManager
 */
internal class AddContainerAction(private val containerName: String, private val marginLeft: Int, private val marginTop: Int, private val marginRight: Int, private val marginBottom: Int) : () -> Unit {

    override fun invoke() {
        val activity = UnityPlayer.currentActivity
        val container = WebViewContainer(activity, containerName, ContainerListener(), null)
        val fillParam = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        activity.addContentView(container.frame, fillParam)
        val fillWeightParam = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                1f
        )
        container.layout.addView(container.header)
        // Weight 1 lets the web view take the height left below the header.
        container.layout.addView(container.webView, fillWeightParam)
        container.frame.addView(container.layout, fillParam)

        val manager = WebViewManager.instance
        Logger.instance.log(LogLevel.DEBUG, "Adding web view container to manager: $containerName")
        // Storing under an existing name replaces the earlier container in the map.
        manager.containers[containerName] = container

        if (DebugConfig.enabled) {
            container.helper = ContainerHelper(container.frame, activity)
        }

        container.setMargins(marginLeft, marginTop, marginRight, marginBottom)
    }
}
