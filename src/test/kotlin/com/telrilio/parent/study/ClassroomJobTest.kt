/*
 * Opens the lesson from its schedule row and lets the classroom video play until a dialog fragment
 * appears. It then checks the dialog's completion text and the backend's home lesson list.
 * StudyHome.play advances time until its condition holds. The second call keeps polling the list,
 * so a completion the app records after the dialog shows is still seen.
 */
package com.telrilio.parent.study

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.telrilio.parent.ScreenSteps
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.study.classroom.ClassroomActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class ClassroomJobTest {
    /** Today's lesson opens from its cover in the class schedule, plays its classroom video through and is completed. */
    @Test
    fun lessonVideoIsWatchedToTheEnd() {
        val schedule = StudyHome.open()
        ScreenSteps.row(schedule.findViewById(R.id.recyclerView), "Unit 1 Hello").findViewById<View>(R.id.study_ff_iv_lesson_videos_preview).performClick()
        val a = StudyHome.next() as FragmentActivity
        assertTrue(a is ClassroomActivity)
        // The 120_000 limit gives the whole video time to play.
        StudyHome.play(120_000) { a.supportFragmentManager.fragments.any { it is DialogFragment } }
        val dialog = a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog!!.window!!.decorView
        assertTrue(StudyHome.find(dialog, "课程已学完") != null && StudyHome.find(dialog, "回看") != null)
        StudyHome.play {
            val l = StudyHome.api("class/lesson/list-on-home").getJSONArray("data").getJSONObject(0)
            // Lesson 1301 must be first in the list, marked completed, with at least one viewing
            // counted.
            l.getInt("classLessonId") == 1301 && l.getBoolean("completedFlag") && l.getInt("currentCount") >= 1
        }
    }
}
