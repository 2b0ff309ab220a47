package com.telrilio.parent

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.click
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.module.common.MainActivity
import com.telrilio.parent.module.common.MeFragment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Helpers for the personal-centre jobs: the "me" tab, dialogs, toasts and the backend as another device. */
object MeDriver {
    /** Logs in and taps the "me" tab. */
    fun openMe(): Pair<MainActivity, MeFragment> {
        val main = logIn() as MainActivity
        click(main, R.id.tab_view_mine)
        return main to main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().single()
    }

    fun idle() = AppDriver.frame()

    /** Taps [view] a second after the last tap, as a person would (the app drops taps 500 ms apart). */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
        idle()
    }

    fun tap(activity: Activity, id: Int) = tap(activity.findViewById<View>(id))

    fun toast(): String? {
        idle()
        return ShadowToast.getTextOfLatestToast()
    }

    /** Waits for a toast with [text], then forgets it so the next wait needs a new one. */
    fun waitToast(text: String) {
        waitUntil { toast() == text }
        ShadowToast.reset()
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Waits for an app dialog of [type] that is showing (some open after background work). */
    fun <T : Dialog> shownDialog(type: Class<T>): T {
        waitUntil { ShadowDialog.getLatestDialog()?.let { type.isInstance(it) && it.isShowing } == true }
        return type.cast(ShadowDialog.getLatestDialog())
    }

    /** Taps the shown view with [text] (or its nearest clickable parent) under [root]. */
    fun tapText(root: View, text: String) {
        fun find(v: View): View? {
            if (!v.isShown) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var v: View = find(root) ?: error("no \"$text\" shown")
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
        idle()
    }

    fun tapText(activity: Activity, text: String) = tapText(activity.window.decorView, text)

    fun tapText(dialog: Dialog, text: String) = tapText(dialog.window!!.decorView, text)

    /** Calls the backend with the app's token, as another device of the same user would. */
    fun call(method: String, path: String, body: String? = null): JsonObject {
        val conn = URL(backend.apiUrl() + path).openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.setRequestProperty("token", UserManager.getToken())
        if (body != null) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(body.toByteArray()) }
        }
        val json = JsonParser.parseString(conn.inputStream.bufferedReader().readText()).asJsonObject
        check(json["code"].asInt == 200) { "$path: $json" }
        return json
    }

    fun child(): JsonObject = call("GET", "user/child")["data"].asJsonObject
}
