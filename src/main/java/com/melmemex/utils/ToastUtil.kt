/*
 * Keeps one Toast at a time, built from the application context. It builds and shows toasts only
 * on the main thread, where it posts each request. Calling init first lets later calls work even
 * with a null context.
 */
package com.melmemex.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Shows one toast at a time: a new text replaces the one on screen. Safe from any thread.
 */
@SuppressLint("StaticFieldLeak")
object ToastUtil {
    private var app: Context? = null
    private var toast: Toast? = null
    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun init(application: Application) {
        app = application
    }

    @JvmStatic
    fun toast(context: Context?, text: String?) {
        if (text.isNullOrEmpty()) return
        // The context from init wins; otherwise the caller's application context is used, and
        // without either nothing is shown.
        val ctx = app ?: context?.applicationContext ?: return
        // Each request is posted to the main looper, so the field is only touched there. The
        // previous toast is canceled before the new one shows.
        handler.post {
            toast?.cancel()
            toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT).apply { show() }
        }
    }

    @JvmStatic
    fun toast(context: Context?, @StringRes resId: Int) {
        val ctx = app ?: context?.applicationContext ?: return
        // Resolves the string, then goes through the text overload; an empty resource string shows
        // nothing.
        toast(ctx, ctx.getString(resId))
    }
}
