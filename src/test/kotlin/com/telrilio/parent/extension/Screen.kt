package com.telrilio.parent.extension

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telrilio.parent.AppDriver
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Finds what a user sees by its text and taps it, for the extension jobs' tests. */
object Screen {
    fun views(root: View): List<View> {
        val out = mutableListOf<View>()
        fun walk(v: View) {
            if (!v.isShown) return
            out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun find(activity: Activity, text: String): View? =
        views(activity.window.decorView).firstOrNull { it is TextView && it.text.toString() == text }

    /** Waits until [text] shows, then taps it (or the nearest clickable view holding it). */
    fun tap(activity: Activity, text: String) {
        AppDriver.waitUntil { find(activity, text) != null }
        var v: View = find(activity, text)!!
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        AppDriver.frame()
    }

    /** Taps the view [id] in the row that shows [text] (e.g. a row's "more"). */
    fun tapIn(activity: Activity, text: String, id: Int) {
        AppDriver.waitUntil { find(activity, text) != null }
        var row: View = find(activity, text)!!
        while (row.findViewById<View>(id)?.isShown != true) row = row.parent as? View ?: error("no $id by $text")
        row.findViewById<View>(id).performClick()
        AppDriver.frame()
    }

    fun seeing(activity: Activity, vararg texts: String) = try {
        AppDriver.waitUntil { AppDriver.texts(activity).containsAll(texts.toList()) }
    } catch (e: IllegalStateException) {
        throw AssertionError("not seen ${texts.toList() - AppDriver.texts(activity).toSet()} among ${AppDriver.texts(activity)}")
    }

    /** Waits for the next activity the app starts and starts it, keeping its controller to leave it later. */
    fun nextController(): ActivityController<out Activity> {
        AppDriver.waitUntil { shadowOf(AppDriver.app).peekNextStartedActivity() != null }
        return AppDriver.controllers[AppDriver.start(shadowOf(AppDriver.app).nextStartedActivity)]!!
    }

    /** Back out of the screen as a user would: the app's back handling, then the lifecycle to its end. */
    fun back(screen: ActivityController<out Activity>) {
        screen.get().onBackPressed()
        screen.pause().stop().destroy()
        AppDriver.frame()
    }

    /** The next activity the app asked to start, not started. */
    fun nextIntent(): Intent = shadowOf(AppDriver.app).nextStartedActivity!!
}

/** The extension tab's banner, once it shows. */
fun Screen.banner(activity: Activity): com.zhpan.bannerview.BannerViewPager<*> {
    AppDriver.waitUntil { views(activity.window.decorView).any { it is com.zhpan.bannerview.BannerViewPager<*> } }
    return views(activity.window.decorView).filterIsInstance<com.zhpan.bannerview.BannerViewPager<*>>().single()
}

/** Swipes a banner to [page] and taps it. */
fun com.zhpan.bannerview.BannerViewPager<*>.tapPage(page: Int) {
    val pager = getChildAt(0) as androidx.viewpager2.widget.ViewPager2
    pager.setCurrentItem(page, false)
    AppDriver.frame()
    val rv = pager.getChildAt(0) as androidx.recyclerview.widget.RecyclerView
    rv.findViewHolderForAdapterPosition(page)!!.itemView.performClick()
    AppDriver.frame()
}
