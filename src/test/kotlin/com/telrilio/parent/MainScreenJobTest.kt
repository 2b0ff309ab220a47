/*
 * Checks the main screen after log-in. The pager's adapter must give the four tab fragments in
 * order, and each tab button must move the pager to its page. The reward icon on the first tab
 * must open the activity list page. A first back press must only show a toast, while the second
 * finishes the screen.
 */
package com.telrilio.parent

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.telrilio.parent.AppDriver.app
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.click
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.module.common.MainActivity
import com.telrilio.parent.module.common.MainAdapter
import com.telrilio.parent.module.common.MeFragment
import com.telrilio.parent.module.extension.ExtensionFragment
import com.telrilio.parent.module.shoppingmall.MallFragment
import com.telrilio.parent.module.university.UniversityMainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Main screen: four tabs by tap, double back to exit (the coin pop-up after a homework: ListeningJobTest). */
@RunWith(AppTestRunner::class)
class MainScreenJobTest {
    @Test
    fun tabsAndDoubleBack() {
        val main = logIn() as MainActivity
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        // The fragments are read from the adapter for positions 0 to 3, so the check covers the
        // order the adapter gives.
        val pages = (0 until 4).map { (pager.adapter as MainAdapter).getItem(it) }
        assertTrue(pages[0] is UniversityMainFragment && pages[1] is ExtensionFragment && pages[2] is MallFragment && pages[3] is MeFragment)
        // the backend has a current activity: its icon shows on the first tab from the start
        val reward = main.findViewById<View>(R.id.ib_reward_main_activity)
        // The icon shows only once the backend's activity has been loaded, so it is polled rather
        // than read at once.
        waitUntil { reward.isShown }

        // The tabs are tapped out of order (mine 3, extension 1, discovery 2, study 0), so each
        // assertion shows the tap moved the pager and not that it stayed put.
        click(main, R.id.tab_view_mine)
        assertEquals(3, pager.currentItem)
        click(main, R.id.tab_view_extension)
        assertEquals(1, pager.currentItem)
        click(main, R.id.tab_view_discovery)
        assertEquals(2, pager.currentItem)
        click(main, R.id.tab_view_study)
        assertEquals(0, pager.currentItem)
        // back on the first tab, the icon opens the activity page
        assertTrue(reward.isShown)
        click(main, R.id.ib_reward_main_activity)
        // The opened page's URL must start with the backend's web address followed by the activity
        // list path. The query parameters after the question mark are not checked.
        assertTrue(shadowOf(app).nextStartedActivity.getStringExtra("page_url")!!.startsWith(backend.webUrl() + "/omo/activityList?"))

        main.onBackPressed()
        // The toast may come only after the back press has been handled, so it is waited for.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // A second press straight after the first finishes the screen.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
