package com.telrilio.parent.study

import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import com.liulishuo.okdownload.OkDownloadProvider
import com.telrilio.parent.AppDriver
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.module.exercise.BaseQuestionFragment
import com.telrilio.parent.module.exercise.ChoicePictureFragment
import com.telrilio.parent.module.exercise.ExerciseActivity
import com.telrilio.parent.module.exercise.JudgeQuestionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class ExerciseJobTest {
    /** The exercise downloads its questions; the picture choice is answered as a child would, tapping pictures until it moves on to the true-or-false question. */
    @Test
    fun pictureChoiceIsAnswered() {
        Robolectric.setupContentProvider(OkDownloadProvider::class.java) // as the system does at the app's start
        val main = AppDriver.logIn() as FragmentActivity
        StudyHome.finishEarlier(911, 912, 913, 914)
        val home = StudyHome.open(main)
        val a = StudyHome.tapTask(home, "Unit 1 练习") as FragmentActivity
        assertTrue(a is ExerciseActivity)
        var tick = 0
        var tap = 0
        StudyHome.play(180_000) {
            val f = a.supportFragmentManager.fragments.filterIsInstance<BaseQuestionFragment>().firstOrNull()
            if (f is ChoicePictureFragment && ++tick % 25 == 0)
                f.requireView().findViewById<ViewGroup>(R.id.imageGroup).let { g -> if (g.childCount > 0) g.getChildAt(tap++ % g.childCount).performClick() }
            f is JudgeQuestionFragment
        }
        assertEquals(1, a.findViewById<ProgressBar>(R.id.pb_question).progress)
        assertEquals(5, a.findViewById<ProgressBar>(R.id.pb_question).max)
    }
}
