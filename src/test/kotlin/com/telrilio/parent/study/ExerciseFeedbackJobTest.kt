/*
 * Opens the exercise task with items 911 to 914 done, waits for a picture-choice question and taps
 * its feedback icon. It then drives LessonFeedbackActivity, where the submit button stays disabled
 * until both a type and a text are given. Submitting closes the screen, and the backend logs the
 * report for that question. The OkDownload provider is set up before login, as it would be at app
 * start.
 */
package com.telrilio.parent.study

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.okdownload.OkDownloadProvider
import com.telrilio.parent.AppDriver
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.module.exercise.ChoicePictureFragment
import com.telrilio.parent.module.exercise.LessonFeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class ExerciseFeedbackJobTest {
    /** A question is reported from its screen: the lesson pauses, and the feedback screen sends the checked type and the text for that question once both are given. */
    @Test
    fun aQuestionIsReportedFromTheFeedbackScreen() {
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)
        val main = AppDriver.logIn() as FragmentActivity
        StudyHome.finishEarlier(911, 912, 913, 914)
        val a = StudyHome.tapTask(StudyHome.open(main), "Unit 1 练习") as FragmentActivity
        StudyHome.play(60_000) { a.supportFragmentManager.fragments.any { it is ChoicePictureFragment } }
        a.findViewById<View>(R.id.iv_feedback).performClick()
        // The feedback tap brings up the lesson's interrupt layer before the feedback screen is
        // read.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.layout_interrupt).visibility)
        val f = StudyHome.next() as LessonFeedbackActivity
        val submit = f.findViewById<View>(R.id.btn_feedback_submit)
        // layOut lays out the recycler's rows, so getChildAt returns a type row.
        val types = f.findViewById<RecyclerView>(R.id.type_recyclerview).also { StudyHome.layOut(it) }
        assertFalse(submit.isEnabled)
        // Index 1 picks the second type, which the backend line later names 音频有误. A type alone
        // still leaves submit disabled.
        types.getChildAt(1).performClick()
        assertFalse(submit.isEnabled)
        f.findViewById<EditText>(R.id.et_feedback).setText("听不到声音")
        assertTrue(submit.isEnabled)
        submit.performClick()
        AppDriver.waitUntil { f.isFinishing }
        // The report is tied to topic 1201, the question on screen, together with the chosen
        // type's label.
        assertTrue(AppDriver.backend.log().contains("feedback on topic 1201: 音频有误"))
    }
}
