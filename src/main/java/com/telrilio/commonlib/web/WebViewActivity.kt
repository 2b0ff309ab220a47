/*
 * start puts the URL, title and type into intent extras, and onCreate reads them back. It sets the
 * WebView up with a plain WebViewClient and a chrome client that drives the progress bar, then
 * loads the URL. The WebView is released in onDestroy, before the superclass's teardown.
 */
package com.telrilio.commonlib.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.telrilio.commonlib.R
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.constant.RouterUrl
import com.telrilio.commonlib.constant.WebConst
import com.telrilio.commonlib.widget.webViewx5.DefaultWebChromeClient

/**
 * Web page container: shows PAGE_URL under a toolbar with the given title; links open in place and
 * back steps through the page history first. PAGE_TYPE carries a WebPageType value (0 for none).
 */
@Route(path = RouterUrl.OTHER_WEB_BROWSER)
class WebViewActivity : BaseActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.comm_activity_web_view)
        // A missing title extra shows an empty title instead of null.
        setCenterTitle(intent.getStringExtra(KEY_TITLE) ?: "")
        webView = findViewById(R.id.comm_web_view)
        webView.initDefalt(this)
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = DefaultWebChromeClient(webView, findViewById<ProgressBar>(R.id.comm_web_progress))
        // With no URL extra the page stays blank; start never sends one, because it returns early
        // on a null or empty url.
        intent.getStringExtra(WebConst.PAGE_URL)?.let { webView.loadUrl(it) }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView.release()
        super.onDestroy()
    }

    companion object {
        /**
         * Extra key for the toolbar title; it is private, so only start sets it.
         */
        private const val KEY_TITLE = "page_title"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context?, url: String?, title: String? = null, type: Int = 0) {
            // Returns silently on a null context or an empty URL, so callers get no error.
            if (context == null || url.isNullOrEmpty()) return
            val intent = Intent(context, WebViewActivity::class.java)
                .putExtra(WebConst.PAGE_URL, url)
                .putExtra(KEY_TITLE, title)
                .putExtra(WebConst.PAGE_TYPE, type)
            // Starting an activity from a non-Activity context, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
