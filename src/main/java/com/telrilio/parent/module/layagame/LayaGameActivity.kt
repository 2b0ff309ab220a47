/*
 * Runs a full-screen game in layaWebView and shows shop and commodity pages in a second view,
 * pageWebView, placed over it. Both views load addresses from Const with the user token from
 * UserManager. Pages in either view call back through JsInterface under the name "ishowParent".
 * Those calls switch to the UI thread to show, load or hide the overlay, or pass data into the
 * game by loading a javascript: call in layaWebView. The back key closes the overlay before it
 * leaves the activity. Audio focus is held from onCreate until onDestroy.
 */
package com.telrilio.parent.module.layagame

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface

import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.PostLogoutEvent
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.web.initDefalt
import com.telrilio.parent.R
import com.melmemex.utils.SystemUIUtils
import kotlinx.android.synthetic.main.activity_fishgame.*

class LayaGameActivity : BaseActivity() {

    companion object {

        /**
         * Takes no extras; the token is read from UserManager when onCreate runs.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, LayaGameActivity::class.java))
        }
    }

    override fun isFullScreenTheme() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fishgame)

        //页面准备
        val url = Const.FISH_GAME_URL + UserManager.token
        // Logs only the base address, so the token itself does not appear in the log.
        Log.d(TAG, Const.FISH_GAME_URL)

        requestAudioFocus()
        layaWebView?.loadUrl(url)
        initSetting()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The status bar is hidden again on every focus change, as well as in initStateBar.
        SystemUIUtils.hideStateBar(this)
    }

    override fun initStateBar() {
        SystemUIUtils.hideStateBar(this)
    }

    private fun initSetting() {
        layaWebView?.initDefalt(this)
        pageWebView?.initDefalt(this)
        // Each WebView gets its own JsInterface instance under the same name, so pages in either
        // view reach the same bridge methods.
        layaWebView?.addJavascriptInterface(JsInterface(), "ishowParent")
        pageWebView?.addJavascriptInterface(JsInterface(), "ishowParent")
        // 0 is fully transparent ARGB, so the views show no background of their own.
        layaWebView?.setBackgroundColor(0)
        pageWebView?.setBackgroundColor(0)
    }

    // Methods marked @JavascriptInterface are called on a WebView background thread, so every view
    // change here is posted with runOnUiThread.
    inner class JsInterface {

        @JavascriptInterface
        fun openShop() {
            Log.d(TAG, "openShop url=${Const.FISH_GAME_MALL}")
            runOnUiThread {
                pageWebView.visibility = View.VISIBLE
                pageWebView?.loadUrl("${Const.FISH_GAME_MALL}${UserManager.token}")
            }
        }

        @JavascriptInterface
        fun closeShop() {
            Log.d(TAG, "closeShop")
            runOnUiThread {
                pageWebView.goBack()
                hidePageWebview()
            }
        }

        @JavascriptInterface
        fun openMyCommodity() {
            Log.d(TAG, "openMyCommodity url=${Const.FISH_GAME_USER_CENTER}")
            runOnUiThread {
                pageWebView.visibility = View.VISIBLE
                pageWebView?.loadUrl("${Const.FISH_GAME_USER_CENTER}${UserManager.token}")
            }
        }

        @JavascriptInterface
        fun closeMyCommodity() {
            Log.d(TAG, "closeMyCommodity")
            runOnUiThread {
                hidePageWebview()
            }
        }

        @JavascriptInterface
        fun lookAnimal(code: String) {
            Log.d(TAG, "lookAnimal code=$code")
            runOnUiThread {
                //关闭保证
                hidePageWebview()
                // The code is escaped before it goes into the single-quoted JS literal; for
                // example it's becomes it\'s, so the quote cannot end the string early.
                layaWebView?.loadUrl("javascript:lookAnimal('${code.escapeJs()}')")
            }
        }

        @JavascriptInterface
        fun updateAnimal(data: String) {
            Log.d(TAG, "updateAnimal data=$data")
            runOnUiThread {
                layaWebView?.loadUrl("javascript:updateAnimal('${data.escapeJs()}')")
            }
        }

        @JavascriptInterface
        fun openMyChangeCommodity(position: Int) {
            Log.d(TAG, "openMyChangeCommodity position=$position")
            runOnUiThread {
                pageWebView.visibility = View.VISIBLE
                // The position from the page becomes a query parameter, for example position=2
                // gives .../myChangeCommodity?position=2&token=....
                pageWebView?.loadUrl(Const.FISH_GAME_DECORATION(position, UserManager.token))
            }
        }

        @JavascriptInterface
        fun closeMyChangeCommodity() {
            Log.d(TAG, "closeMyChangeCommodity")
            runOnUiThread {
                hidePageWebview()
            }
        }

        @JavascriptInterface
        fun updateDecorations(data: String) {
            Log.d(TAG, "updateDecorations data=$data")
            runOnUiThread {
                layaWebView?.loadUrl("javascript:updateDecorations('${data.escapeJs()}')")
            }
        }

        @JavascriptInterface
        fun closeGame() {
            finish()
        }

        @JavascriptInterface
        fun aa(param: String) {
            Log.d(TAG, "aa param=$param")
        }

        @JavascriptInterface
        fun onTokenExpire() {
            //token过期直接退出登录
            PostLogoutEvent.notifyLogout()
        }
    }

    // Loading about:blank drops the previous page, so the next time the overlay opens it does not
    // show stale content before the new URL loads.
    fun hidePageWebview() {
        pageWebView.visibility = View.GONE
        pageWebView?.loadUrl("about:blank")
    }

    // While the overlay is visible, back only hides it; a second press goes to the default back
    // handling.
    override fun onBackPressed() {
        if (pageWebView.visibility == View.VISIBLE) {
            hidePageWebview()
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        layaWebView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        layaWebView?.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the game view has its cache and history cleared; the overlay view is just
        // destroyed.
        layaWebView?.clearCache(true)
        layaWebView?.clearHistory()
        layaWebView?.destroy()
        pageWebView?.destroy()
        releaseAudioFocus()
    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private fun String.escapeJs() =
        replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
}
