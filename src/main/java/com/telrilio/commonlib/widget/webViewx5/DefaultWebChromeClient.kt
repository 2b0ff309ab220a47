/*
 * Shows page-load progress for the X5 SDK's WebView: the bar is shown and updated while loading,
 * and is swapped for the page once progress is 100.
 */
package com.telrilio.commonlib.widget.webViewx5

import android.view.View
import android.widget.ProgressBar

import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class DefaultWebChromeClient(
    private val webView: WebView?,
    private val progressBar: ProgressBar?
) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        if (newProgress == 100) {
            progressBar?.visibility = View.GONE
            webView?.visibility = View.VISIBLE
        } else {
            if (progressBar?.visibility != View.VISIBLE)
                progressBar?.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the web view's layout space while the page loads.
            if (webView?.visibility != View.INVISIBLE)
                webView?.visibility = View.INVISIBLE
            progressBar?.progress = newProgress
        }
    }
}
