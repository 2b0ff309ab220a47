package com.telrilio.parent

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.bean.TaskInfo
import com.telrilio.commonlib.constant.ChangeTabEvent
import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.commonlib.widget.earncoin.EarnCoinDialog
import com.telrilio.parent.AppDriver.app
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.click
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.event.MainToSelectEvent
import com.telrilio.parent.module.common.MainActivity
import com.telrilio.parent.module.common.MainAdapter
import com.telrilio.parent.module.common.MeFragment
import com.telrilio.parent.module.extension.ExtensionFragment
import com.telrilio.parent.module.shoppingmall.MallFragment
import com.telrilio.parent.module.university.UniversityMainFragment
import com.telrilio.parent.study.bean.CoinReceivedInfo
import com.telrilio.parent.study.constant.HomeworkFinishEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Main screen: four tabs by tap and by event, the coin pop-up with its sound, double back to exit. */
@RunWith(AppTestRunner::class)
class MainScreenJobTest {
    @Test
    fun tabsCoinPopupAndDoubleBack() {
        val main = logIn() as MainActivity
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        val pages = (0 until 4).map { (pager.adapter as MainAdapter).getItem(it) }
        assertTrue(pages[0] is UniversityMainFragment && pages[1] is ExtensionFragment && pages[2] is MallFragment && pages[3] is MeFragment)

        click(main, R.id.tab_view_mine)
        assertEquals(3, pager.currentItem)
        EventBus.getDefault().post(ChangeTabEvent(1))
        assertEquals(1, pager.currentItem)
        EventBus.getDefault().post(MainToSelectEvent(2))
        assertEquals(2, pager.currentItem)
        click(main, R.id.tab_view_study)
        assertEquals(0, pager.currentItem)
        // the backend has a current activity: its icon shows on the first tab and opens the activity page
        waitUntil { main.findViewById<View>(R.id.ib_reward_main_activity).isShown }
        click(main, R.id.ib_reward_main_activity)
        assertTrue(shadowOf(app).nextStartedActivity.getStringExtra("page_url")!!.startsWith(backend.webUrl() + "/omo/activityList?"))

        EventBus.getDefault().post(HomeworkFinishEvent(HomeworkTaskParam(taskInfo = TaskInfo(mode = "LISTENING")), CoinReceivedInfo(5, true, true)))
        main.onWindowFocusChanged(true)
        waitUntil { main.supportFragmentManager.fragments.filterIsInstance<EarnCoinDialog>().singleOrNull()?.view != null }
        val coins = main.supportFragmentManager.fragments.filterIsInstance<EarnCoinDialog>().single()
            .requireView().findViewById<TextView>(com.telrilio.commonlib.R.id.comm_tv_coin_number)
        assertEquals("+5", coins.text.toString())
        assertEquals("sound/coin_received.m4a", SimplePlayer.getInstance(app).currentMedia?.path)

        main.onBackPressed()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
