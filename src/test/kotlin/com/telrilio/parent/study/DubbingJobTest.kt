package com.telrilio.parent.study

import android.app.Activity
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.core.content.FileProvider
import com.liulishuo.okdownload.OkDownloadProvider
import com.telrilio.parent.AppDriver.app
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.ScreenSteps.frames
import com.telrilio.parent.ScreenSteps.tap
import com.telrilio.parent.study.common.TaskFinishActivity
import com.telrilio.parent.study.module.iShowTalk.IShowTalkGuideActivity
import com.telrilio.parent.study.module.iShowTalk.IShowTalkMainActivity
import com.telrilio.parent.study.module.iShowTalk.widget.TalkUploadSuccessDialog
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** Job 22: Me → 课表 → the dubbing homework → its guide → the dubbing screen, where the child's own video is taken and uploaded. */
@RunWith(AppTestRunner::class)
class DubbingJobTest {
    @Test
    fun childsVideoTakenUploadedAndKept() {
        val main = logIn()
        StudyHome.finishEarlier(911, 912, 913, 914, 915)
        // The providers the manifest declares, as the system sets them up at the app's start.
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)
        Robolectric.setupContentProvider(FileProvider::class.java)
        val guide = StudyHome.tapTask(StudyHome.open(main), "外教说课：Hello") as IShowTalkGuideActivity
        tap(guide.findViewById(R.id.study_talk_tv_jump_over))

        // The teaching and the teacher's videos are fetched; then the child records with the device's camera.
        val talk = next() as IShowTalkMainActivity
        val record = talk.findViewById<View>(R.id.study_talk_tv_record)
        waitUntil(60_000) { frames(50); record.isShown }
        tap(record)
        val camera = shadowOf(app).nextStartedActivity
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.action)
        val video = URL(backend.apiUrl() + "media/my_talk_3s.mp4").readBytes()
        app.contentResolver.openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(video) }
        shadowOf(talk).receiveResult(camera, Activity.RESULT_OK, null)

        // While the upload's dialog counts down, its button takes no tap; the countdown opens the finish page.
        fun dialog() = talk.supportFragmentManager.findFragmentByTag(TalkUploadSuccessDialog.TAG)?.view
        waitUntil(60_000) { frames(17); dialog() != null }
        val jump = dialog()!!.findViewById<View>(R.id.talk_tv_jump_next_page_count_down)
        val t = SystemClock.uptimeMillis()
        jump.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        jump.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        frames(50)
        assertNull(shadowOf(app).peekNextStartedActivity())

        // Uploaded: the finish page offers the replay, and the backend keeps the child's video with the teacher's.
        waitUntil(60_000) { frames(100); shadowOf(app).peekNextStartedActivity() != null }
        val finish = next() as TaskFinishActivity
        assertTrue(finish.findViewById<View>(R.id.study_tv_replay_video).isShown)
        val kept = StudyHome.api("talk/get-student-talk?homeworkItemId=916").getJSONObject("data")
        assertArrayEquals(video, URL(kept.getJSONObject("studentVideo").getString("videoUrl")).readBytes())
        assertEquals("talk956_teacher_10s.mp4", kept.getJSONObject("teacherVideo").getString("videoKey"))
    }
}
