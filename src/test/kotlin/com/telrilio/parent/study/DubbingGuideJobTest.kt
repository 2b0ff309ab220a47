/*
 * Finishes homework items 911 to 915 first, then opens the dubbing task's guide from the study
 * home. It follows the guide through its countdown until the guide finishes and the dubbing screen
 * is started.
 */
package com.telrilio.parent.study

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.telrilio.parent.AppDriver
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.ScreenSteps
import com.telrilio.parent.study.module.iShowTalk.IShowTalkGuideActivity
import com.telrilio.parent.study.module.iShowTalk.IShowTalkMainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class DubbingGuideJobTest {
    /** The open dubbing task shows its guide, counts down with the microphone granted and closes into the dubbing screen. */
    @Test
    fun guideCountsDownAndLeaves() {
        val main = AppDriver.logIn() as FragmentActivity
        StudyHome.finishEarlier(911, 912, 913, 914, 915)
        val home = StudyHome.open(main)
        val guide = StudyHome.tapTask(home, "外教说课：Hello")
        assertTrue(guide is IShowTalkGuideActivity)
        val num = guide.findViewById<View>(R.id.study_talk_tv_count_down_num)
        // This first wait also accepts a guide that has already finished, so a countdown ending
        // between frames does not hang the test. The second wait then holds until the guide
        // closes.
        StudyHome.play(90_000) { num.isShown || guide.isFinishing }
        StudyHome.play(90_000) { guide.isFinishing }
        ScreenSteps.startedIntent(IShowTalkMainActivity::class.java)
    }
}
