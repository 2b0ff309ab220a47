package com.telrilio.parent

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.AppDriver.waitUntil
import org.robolectric.Shadows.shadowOf

/** Steps of the schedule, report, rank, mall and works tests: frames, lists, taps, dialogs. */
object ScreenSteps {
    /** Lets frames (layout, animations) run, one by one, for [ms] of the app's clock. */
    fun frames(ms: Long = 500) = repeat((ms / 17).toInt().coerceAtLeast(1)) { AppDriver.frame() }

    /** Waits, running frames, until the screen (and any dialog over it) shows [text]. */
    fun waitText(activity: Activity, text: String) = waitUntil { frames(50); text in allTexts(activity) }

    fun allTexts(activity: Activity): List<String> {
        val out = texts(activity).toMutableList()
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.filterIsInstance<DialogFragment>()
            ?.forEach { d -> d.dialog?.window?.decorView?.let { out += viewTexts(it) } }
        return out
    }

    fun viewTexts(v: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is android.widget.TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(v)
        return out
    }

    /** The laid-out rows of a list, in adapter order. */
    fun rows(rv: RecyclerView): List<View> = (0 until rv.childCount).map { rv.getChildAt(it) }
        .sortedBy { rv.getChildAdapterPosition(it) }

    /** The row showing [text]. */
    fun row(rv: RecyclerView, text: String): View = rows(rv).first { text in viewTexts(it) }

    fun tap(v: View) {
        v.performClick()
        frames(50)
    }

    /** A tap after a user's pause: the Me screen drops a repeat tap of one button within 500 ms. */
    fun tapAgain(v: View) {
        frames(600)
        tap(v)
    }

    /** A finger tap at (x, y) of the view. */
    fun touch(v: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        frames(50)
    }

    fun dialog(activity: Activity, tag: String): DialogFragment =
        (activity as FragmentActivity).supportFragmentManager.findFragmentByTag(tag) as DialogFragment

    /** Waits for the app to start an activity of [cls] and returns its intent, without starting it. */
    fun startedIntent(cls: Class<*>): android.content.Intent {
        var intent: android.content.Intent? = null
        waitUntil { intent = shadowOf(AppDriver.app).nextStartedActivity; intent != null }
        check(intent!!.component!!.className == cls.name) { "started ${intent!!.component}" }
        return intent!!
    }
}
