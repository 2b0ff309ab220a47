package com.telrilio.parent.hosts

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.telrilio.parent.AppDriver
import com.telrilio.parent.AppDriver.click
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.R
import com.telrilio.parent.flutter.FlutterEmbedActivity
import com.zhpan.bannerview.BannerViewPager
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Shadows.shadowOf

/** Steps and probes shared by the tests of the jobs joined to outside hosts. */
object Hosts {
    fun idle() = AppDriver.frame()

    fun <T : View> all(root: View, type: Class<T>): List<T> {
        val out = mutableListOf<T>()
        fun walk(v: View) {
            if (type.isInstance(v)) out += type.cast(v)!!
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** The main screen, from the launcher: logs in unless an earlier test of the class already has (state lasts per class). */
    fun main(): Activity = if (UserManager.isLogin) {
        AppDriver.grantPermissions(); AppDriver.launch(); AppDriver.next()
    } else logIn()

    /** Logs in, opens the extension tab and taps its banner page [page] (0 growth circle, 1 ideas, 2 web). */
    fun tapExtensionBanner(page: Int, main: Activity = main()): Activity {
        click(main, R.id.tab_view_extension)
        waitUntil { all(main.window.decorView, BannerViewPager::class.java).any { (it.adapter?.itemCount ?: 0) > page } }
        val pager = all(main.window.decorView, BannerViewPager::class.java).first().getChildAt(0) as ViewPager2
        pager.setCurrentItem(page, false)
        idle()
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(page)!!.itemView.performClick()
        idle()
        return main
    }

    /** Waits until a view shows [text], then taps it or the nearest clickable view holding it. */
    fun tapText(activity: Activity, text: String) {
        fun find() = all(activity.window.decorView, TextView::class.java).firstOrNull { it.isShown && it.text.toString() == text }
        waitUntil { find() != null }
        var v: View = find()!!
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
        idle()
    }

    /** The system web view the X5 view falls back to on this host, as Robolectric records it. */
    fun shadow(v: com.tencent.smtt.sdk.WebView) = shadowOf(v.view as android.webkit.WebView)

    fun lastToast(): String? = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()

    /** Calls a channel of the app as the Dart side of [this] Flutter screen would. */
    fun FlutterEmbedActivity.dart(channel: String, method: String, args: Any? = null) = Reply().also {
        flutterEngine.dartExecutor.binaryMessenger.callFromDart("omo.telrilio.com/$channel", method, args, it)
        idle()
    }

    /** The reply the Dart side gets from a method channel. */
    class Reply : MethodChannel.Result {
        var value: Any? = null
        var error: String? = null
        var notImplemented = false
        override fun success(result: Any?) { value = result }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { error = errorMessage }
        override fun notImplemented() { notImplemented = true }
    }

    val app get() = AppDriver.app
}
