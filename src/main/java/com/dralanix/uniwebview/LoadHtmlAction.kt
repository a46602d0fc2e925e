package com.dralanix.uniwebview

/**
 * Action type which triggers load a page with a HTML content specified in a base URL.
 * @param html The HTML content to be load.
 * @param baseUrl Base URL of the content in current page.
 */
internal class LoadHtmlAction(private val html: String?, private val baseUrl: String) : (WebViewContainer) -> Unit {

    override fun invoke(container: WebViewContainer) {
        val webView = container.webView
        val logger = Logger.instance
        logger.log(LogLevel.INFO,"UniWebView will load HTML string with base url: $baseUrl")
        logger.log(LogLevel.VERBOSE, "Input HTML content: \n$html")

        // Inline HTML has no HTTP response, so the status is fixed at 200 and the view is made
        // visible.
        webView.viewSettings.apply {
            statusCode = 200
            visible = true
            clearHistory = false
            interceptDownload = false
        }

        // A null html loads an empty page. No history URL is passed.
        webView.loadDataWithBaseURL(baseUrl, html ?: "", "text/html", "UTF-8", null)
    }
}
