/*
 * Shows page-load progress in a progress bar, keeping the web view invisible until progress
 * reaches 100, then hiding the bar and showing the page.
 */
package com.telrilio.commonlib.widget.webView

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

class DefaultWebChromeClient(private val webView: WebView?, private val progressBar: ProgressBar?) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // Only exactly 100 counts as finished; either view may be null and is then skipped.
        if (newProgress == 100) {
            progressBar?.visibility = View.GONE
            webView?.visibility = View.VISIBLE
        } else {
            if (progressBar?.visibility != View.VISIBLE)
                progressBar?.visibility = View.VISIBLE
            if (webView?.visibility != View.INVISIBLE)
                webView?.visibility = View.INVISIBLE
            progressBar?.progress = newProgress
        }
    }
}
