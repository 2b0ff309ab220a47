package com.telrilio.parent.study

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.telrilio.parent.AppDriver
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.study.video.TaskVideoActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class VideoHomeworkJobTest {
    /** 20 of the 30 seconds were watched in an earlier session; the cartoon plays on until the duration is met. */
    @Test
    fun videoPlaysUntilTheDurationIsMet() {
        val main = AppDriver.logIn() as FragmentActivity
        StudyHome.finishEarlier(911)
        StudyHome.api("homework/video/upload-duration", """{"studentCourseId":5001,"homeworkItemId":912,"duration":20,"videoKey":""}""")
        val home = StudyHome.open(main)
        val a = StudyHome.tapTask(home, "Hello 动画") as FragmentActivity
        assertTrue(a is TaskVideoActivity)
        StudyHome.play(120_000) { a.supportFragmentManager.fragments.any { it is DialogFragment } }
        val dialog = a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog!!.window!!.decorView
        assertTrue(StudyHome.find(dialog, "视频任务完成") != null && StudyHome.find(dialog, "任务完成，去下一个任务") != null)
        // the counter runs on while the backend takes the upload: it stands at the target or past it
        val shown = AppDriver.texts(a).firstNotNullOfOrNull { Regex("时长 (\\d+):(\\d\\d)/00:30").matchEntire(it) }
        assertTrue(AppDriver.texts(a).toString(), shown != null && shown.groupValues[1].toInt() * 60 + shown.groupValues[2].toInt() >= 30)
        StudyHome.play { StudyHome.item(912).getBoolean("completedFlag") }
        assertTrue(StudyHome.item(912).getInt("currentDuration") >= 30)
    }
}
