/*
 * Configures and starts the X5 browser core in the background. If the core fails to load or setup
 * throws, it falls back to the system WebView.
 */
package com.melmemex.webview

import android.content.Context
import android.util.Log
import com.tencent.smtt.export.external.TbsCoreSettings
import com.tencent.smtt.sdk.QbSdk

/**
 * Starts the X5 web core; without a usable core the system WebView is used.
 */
object TecentBrower {
    private const val TAG = "TecentBrower"

    fun init(context: Context) {
        try {
            // The core settings are passed before initX5Environment so that startup uses them.
            QbSdk.initTbsSettings(mapOf<String, Any>(
                TbsCoreSettings.TBS_SETTINGS_USE_SPEEDY_CLASSLOADER to true,
                TbsCoreSettings.TBS_SETTINGS_USE_DEXLOADER_SERVICE to true))
            QbSdk.initX5Environment(context.applicationContext, object : QbSdk.PreInitCallback {
                override fun onCoreInitFinished() {}

                override fun onViewInitFinished(isX5: Boolean) {
                    Log.i(TAG, "x5 core loaded: $isX5")
                    // Reached once the view side of the core is set up; a false flag means X5 is
                    // not available here.
                    if (!isX5) QbSdk.forceSysWebView()
                }
            })
        } catch (e: Throwable) {
            Log.w(TAG, "x5 init failed, using the system WebView", e)
            // Wrapped so that a failing fallback cannot throw out of init.
            runCatching { QbSdk.forceSysWebView() }
        }
    }
}
