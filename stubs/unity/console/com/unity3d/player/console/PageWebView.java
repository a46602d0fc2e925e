// The page side of a WebView for the console: Robolectric runs no page, so each script the app
// hands to the page (evaluateJavascript, or loadUrl of a javascript: URL) is printed as one line
// "page <- <script>".
package com.unity3d.player.console;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class PageWebView extends ShadowWebView {
    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        System.out.println("page <- " + script);
        super.evaluateJavascript(script, callback);
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url != null && url.startsWith("javascript:")) System.out.println("page <- " + url);
        super.loadUrl(url);
    }
}
