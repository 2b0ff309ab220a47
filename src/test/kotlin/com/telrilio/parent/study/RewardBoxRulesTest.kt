package com.telrilio.parent.study

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.telrilio.parent.AppDriver
import com.telrilio.parent.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** The study home's reward boxes: a box opens only once today's study time reaches it, and only once. */
@RunWith(AppTestRunner::class)
class RewardBoxRulesTest {
    private fun coins() = StudyHome.api("student/coin/get").getJSONObject("data").getInt("coinQuantity")

    @Test
    fun boxOpensOnceItsStudyTimeIsReached() {
        val main = AppDriver.logIn() as FragmentActivity
        var home = StudyHome.open(main)
        home.requireView().findViewById<View>(R.id.study_tv_icon_box_1).performClick()
        AppDriver.waitUntil { true }
        assertEquals("再学习5分钟即可领取奖励哦~", ShadowToast.getTextOfLatestToast())
        StudyHome.api("homework/video/upload-duration", """{"studentCourseId":5001,"homeworkItemId":912,"duration":300,"videoKey":""}""")
        main.supportFragmentManager.beginTransaction().remove(home).commitNow()
        home = StudyHome.open(main)
        home.requireView().findViewById<View>(R.id.study_tv_icon_box_1).performClick()
        StudyHome.play { coins() == 125 }
        home.requireView().findViewById<View>(R.id.study_tv_icon_box_2).performClick()
        AppDriver.waitUntil { true }
        assertEquals("再学习5分钟即可领取奖励哦~", ShadowToast.getTextOfLatestToast())
        home.requireView().findViewById<View>(R.id.study_tv_icon_box_1).performClick()
        AppDriver.waitUntil { true }
        assertEquals(125, coins())
    }
}
