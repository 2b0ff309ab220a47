/*
 * Opens the picture-book story task with items 911 and 912 already finished. It lets the book's
 * audio turn the pages until the app starts its next screen. It then checks that this screen is
 * the finish page, that the page counter reached 3/3, and that the backend marks item 913
 * completed with a count of one.
 */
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
class PicbookReadJobTest {
    /** The story homework turns its pages with their audio to the last one, reports the read and opens the finish page. */
    @Test
    fun storyIsReadToTheEnd() {
        val main = AppDriver.logIn() as FragmentActivity
        StudyHome.finishEarlier(911, 912)
        val home = StudyHome.open(main)
        val a = StudyHome.tapTask(home, "绘本故事：The Big Red Bus")
        assertTrue(a is PicbookContentActivity)
        var next: android.content.Intent? = null
        StudyHome.play(120_000) { next = shadowOf(AppDriver.app).nextStartedActivity; next != null }
        assertEquals(TaskFinishActivity::class.java.name, next!!.component!!.className)
        assertTrue(AppDriver.texts(a).toString(), "3/3" in AppDriver.texts(a))
        val item = StudyHome.item(913)
        assertTrue(item.getBoolean("completedFlag") && item.getInt("currentCount") == 1)
    }
}
