package com.telrilio.parent.study

import androidx.fragment.app.FragmentActivity
import com.telrilio.parent.AppDriver
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.module.extension.PicbookContentActivity
import com.telrilio.parent.study.common.TaskFinishActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class PicbookFollowJobTest {
    /** Each page's sentence is read after its audio, scored, uploaded; the last page submits the scores and opens the finish page. */
    @Test
    fun everySentenceIsRecordedScoredAndSubmitted() {
        StudyHome.speak(2400)
        val main = AppDriver.logIn() as FragmentActivity
        StudyHome.finishEarlier(911, 912, 913)
        val home = StudyHome.open(main)
        val a = StudyHome.tapTask(home, "绘本跟读：The Big Red Bus")
        assertTrue(a is PicbookContentActivity)
        var next: android.content.Intent? = null
        StudyHome.play(180_000) { next = shadowOf(AppDriver.app).nextStartedActivity; next != null }
        assertEquals(TaskFinishActivity::class.java.name, next!!.component!!.className)
        assertEquals(3, AppDriver.backend.log().count { it.startsWith("POST / (upload inst_student_topic/") })
        assertTrue(StudyHome.item(914).getBoolean("completedFlag"))
    }
}
