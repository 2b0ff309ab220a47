package com.telrilio.parent

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Drives the app as a user would: starts it from the launcher, taps, waits for the backend. */
object AppDriver {
    val app get() = RuntimeEnvironment.getApplication()
    val backend get() = AppTestRunner.backend

    /** What a user grants when the app asks. */
    fun grantPermissions() = shadowOf(app).grantPermissions(
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.CAMERA)

    /** Starts the launcher activity the manifest declares. */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    /** The controllers of the activities started here, to move them through their lifecycle. */
    val controllers = mutableMapOf<Activity, ActivityController<Activity>>()

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // the window attaches and draws on the first frame; the focus it is given comes on the next
        val c = Robolectric.buildActivity(cls, intent).setup().also { frame() }.windowFocusChanged(true).also { frame() }
        return c.also { controllers[it.get()] = it }.get()
    }

    /** Runs the app's clock past the next frame (the Choreographer's 15 ms): the window attaches, lays out, draws. */
    fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17))

    /**
     * Runs the main looper until [done] holds, moving the app's clock in 20 ms steps (delays, timers and frames come
     * due) and letting background work (HTTP) run meanwhile; then one frame, so the screen shows what was waited for.
     */
    fun waitUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return frame()
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(10)
        }
    }

    /** Waits for the next activity the app starts and starts it. */
    fun next(timeoutMs: Long = 30_000): Activity {
        var intent: Intent? = null
        waitUntil(timeoutMs) { intent = shadowOf(app).nextStartedActivity; intent != null }
        return start(intent!!)
    }

    /** The texts a user sees on the activity's window. */
    fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    const val PHONE = "13800000000"
    const val PASSWORD = "abc123456"

    /** From the launcher through the log-in screen with phone and password; returns the next screen. */
    fun logIn(phone: String = PHONE, password: String = PASSWORD): Activity {
        grantPermissions()
        launch()
        val login = next()
        login.findViewById<EditText>(R.id.et_phone_login_account_fmt).setText(phone)
        login.findViewById<EditText>(R.id.et_password_login_account_fmt).setText(password)
        click(login, R.id.btn_account_login)
        return next()
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        frame()
    }
}
