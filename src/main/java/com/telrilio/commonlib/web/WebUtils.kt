/*
 * Extension helpers that set up and tear down Tencent X5 WebViews. initDefalt runs initWebView and
 * then initWebSetting. Together they enable JavaScript, DOM storage, app caching, zoom,
 * geolocation and mixed content, and hide the scrollbars. Any download a page starts is handed to
 * an external ACTION_VIEW Intent and is not fetched inside the app. release stops, detaches and
 * destroys the view, so it is the last call made on that view.
 */
package com.telrilio.commonlib.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.ViewGroup

import com.blankj.utilcode.util.AppUtils
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

/**
 * 初始化WebSettings的公用函数
 */
fun WebSettings.initWebSetting() {
    javaScriptEnabled = true                                                                        //使能执行js脚本
    this.setJavaScriptCanOpenWindowsAutomatically(true)                                                          //自动打开新窗口
    blockNetworkImage = false                                                                       //使能网络图片
    cacheMode = WebSettings.LOAD_DEFAULT                                                            //使用默认缓存机制
    layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS                                    //布局算法
    useWideViewPort = true                                                                          //预览加载内容最大化（用于pc端web上）
    loadWithOverviewMode = true
    domStorageEnabled = true                                                                        //启用DOM存储

    setAppCacheEnabled(true)                                                                        //设置可以返回缓存
    // Long.MAX_VALUE sets no practical limit on the app cache size.
    setAppCacheMaxSize(Long.MAX_VALUE)                                                              //设置缓存大小

    this.useWideViewPort = true                                                                     //预览加载内容最大化（用于pc端web上）

    this.setSupportZoom(true)                                                                       //支持缩放
    this.setGeolocationEnabled(true)                                                                //地理定位
    //允许混合内容（MIXED_CONTENT_ALWAYS_ALLOW），才可以加载http图片
    setMixedContentMode(0)
}

/**
 * 初始化WebView的公用函数
 */
@SuppressLint("SetJavaScriptEnabled")
fun WebView.initDefalt(context: Context) {
    initWebView(context)
    settings.initWebSetting()
}

fun WebView.initWebView(context: Context) {
    // setWebContentsDebuggingEnabled is a static call, so it is not limited to this view;
    // AppUtils.isAppDebug turns it on only for debuggable builds.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        //调试版本开启 webview 调试模式
        WebView.setWebContentsDebuggingEnabled(AppUtils.isAppDebug())
    }
    isHorizontalScrollBarEnabled = false
    isVerticalScrollBarEnabled = false
    // x5WebViewExtension is nullable; when it is null, the scrollbar fade setting is skipped.
    x5WebViewExtension?.apply {
        setScrollBarFadingEnabled(false)
    }
    // The listener captures the given context and uses it to launch the viewer, for example a
    // browser for a file link; userAgent, mimeType and contentLength are ignored.
    setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
        Intent(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            data = Uri.parse(url)
            context.startActivity(this)
        }
    }
}

/**
 * 强制释放Web
 */
fun WebView.release() {
    // Stops loading and clears history first, so no page work continues on a view that is about to
    // be destroyed.
    stopLoading()
    clearHistory()
    removeAllViewsInLayout()
    removeAllViews()
    // Clearing the client stops page callbacks from reaching app code during teardown.
    webViewClient = null
    (parent as ViewGroup?)?.let {
        it.removeView(this)
    }
    destroy()
}
