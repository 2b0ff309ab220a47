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

/** The child's voice at the microphone, the other items done, the book's follow task opened and read page by page; returns the screen it then starts. */
internal fun readTheBookAloud(voicedMs: Int, timeoutMs: Long): android.content.Intent {
    StudyHome.speak(voicedMs)
    val main = AppDriver.logIn() as FragmentActivity
    StudyHome.finishEarlier(911, 912, 913)
    val a = StudyHome.tapTask(StudyHome.open(main), "绘本跟读：The Big Red Bus")
    assertTrue(a is PicbookContentActivity)
    var next: android.content.Intent? = null
    StudyHome.play(timeoutMs) { next = shadowOf(AppDriver.app).nextStartedActivity; next != null }
    return next!!
}

@RunWith(AppTestRunner::class)
class PicbookFollowJobTest {
    /** Each page's sentence is read after its audio, scored, uploaded; the last page submits the scores and opens the finish page. */
    @Test
    fun everySentenceIsRecordedScoredAndSubmitted() {
        val next = readTheBookAloud(2400, 180_000)
        assertEquals(TaskFinishActivity::class.java.name, next.component!!.className)
        assertEquals(3, AppDriver.backend.log().count { it.startsWith("POST / (upload inst_student_topic/") })
        assertTrue(StudyHome.item(914).getBoolean("completedFlag"))
    }
}

/** A class of its own, so that it runs in a fresh JVM: within one, the app keeps the first test's log-in. */
@RunWith(AppTestRunner::class)
class PicbookFollowRetryJobTest {
    /** A page read without a star is read again; the second reading counts as one star, so the last page still submits. */
    @Test
    fun pagesReadTwiceWithoutAStarStillSubmit() {
        val next = readTheBookAloud(300, 360_000)
        assertEquals(TaskFinishActivity::class.java.name, next.component!!.className)
        // each page was read twice; the last recordings may still be uploading when the scores go out
        fun uploads() = AppDriver.backend.log().count { it.startsWith("POST / (upload inst_student_topic/") }
        AppDriver.waitUntil { uploads() >= 6 }
        assertEquals(6, uploads())
    }
}
