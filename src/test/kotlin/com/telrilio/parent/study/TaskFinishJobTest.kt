/*
 * Opens the dubbing task while every item but 915 is already met, and checks that the finish page
 * opens at once with a next step and a replay. Tapping next must start the exercise activity and
 * close the finish page.
 */
package com.telrilio.parent.study

import androidx.fragment.app.FragmentActivity
import com.telrilio.parent.AppDriver
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.module.exercise.ExerciseActivity
import com.telrilio.parent.study.common.TaskFinishActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class TaskFinishJobTest {
    /** A dubbing task already met opens the finish page, whose next step is the one open item left, the exercises. */
    @Test
    fun finishPageOffersTheNextOpenTask() {
        val main = AppDriver.logIn() as FragmentActivity
        // 915 is the only item left open, so it is the only possible next step.
        StudyHome.finishEarlier(911, 912, 913, 914, 916)
        val home = StudyHome.open(main)
        val page = StudyHome.tapTask(home, "外教说课：Hello")
        assertTrue(page is TaskFinishActivity)
        val texts = AppDriver.texts(page)
        assertTrue(texts.toString(), texts.containsAll(listOf("下一个", "再来一遍")))
        AppDriver.click(page, R.id.study_homework_finish_btn_next_step)
        assertTrue(StudyHome.next() is ExerciseActivity)
        assertTrue(page.isFinishing)
    }
}
