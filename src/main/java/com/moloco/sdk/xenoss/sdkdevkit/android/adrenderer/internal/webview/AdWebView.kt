/*
 * Shows an existing WebView inside Compose by wrapping it in a FrameLayout, and destroys it when
 * the composable leaves composition.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.ComposableSlot

@Composable
fun AdWebView(
    webView: WebView,
    modifier: Modifier = Modifier,
    onDispose: ComposableSlot?
) {
    // The factory makes the WebView transparent and visible, then adds it with MATCH_PARENT (-1)
    // for both width and height.
    AndroidView({ context ->
        FrameLayout(context).apply {
            with(webView) {
                setBackgroundColor(Color.TRANSPARENT)
                visibility = View.VISIBLE
            }
            addView(webView, ViewGroup.LayoutParams(-1 ,-1))
        }
    }, modifier )
    // When a slot is passed, it is composed next to the view with an empty lambda argument.
    onDispose?.Content {  }
    // Keyed on webView, so passing a different WebView destroys the old one and registers disposal
    // for the new one.
    DisposableEffect(webView) {
        // The scope's own onDispose, not the slot parameter of the same name.
        this.onDispose {
            webView.destroy()
        }
    }
}
