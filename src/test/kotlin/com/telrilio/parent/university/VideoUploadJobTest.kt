/*
 * Opens the VIDEO_UPLOAD task, answers its gallery request with a copy of the backend's 10-second
 * clip and waits for the success toast. The progress bar must end hidden at 100, and the backend
 * must have logged exactly one upload-video post.
 */
package com.telrilio.parent.university

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ProgressBar
import com.telrilio.parent.AppDriver.app
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.university.UniversityDriver.open
import com.telrilio.parent.university.UniversityDriver.tap
import com.telrilio.parent.university.UniversityDriver.tapTask
import com.telrilio.parent.university.UniversityDriver.waitTicking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** Video upload: a video picked from the gallery goes up with progress and the task is reported done. */
@RunWith(AppTestRunner::class)
class VideoUploadJobTest {
    @Test
    fun uploadsThePickedVideo() {
        val main = UniversityDriver.openLessonHome()
        tapTask(main, "VIDEO_UPLOAD")
        val upload = open(main)
        // Granted before the tap, so the screen finds both media permissions held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES)
        // The gallery ignores taps in the first 600 ms after boot, as the app's clock counts.
        UniversityDriver.run(1000)
        tap(upload, R.id.university_video_upload_btn)
        var asked: Intent? = null
        // Polls the for-result queue until the screen's request is a pick action; the intent is
        // kept so it can be answered.
        waitTicking { asked = shadowOf(upload).nextStartedActivityForResult?.intent; asked?.action == Intent.ACTION_PICK }
        val video = File(app.cacheDir, "show.mp4")
        URL(backend.apiUrl() + "media/prep802_10s.mp4").openStream().use { i -> video.outputStream().use { i.copyTo(it) } }
        // The result goes back with the request's intent and RESULT_OK, carrying the local file as
        // its data URI.
        shadowOf(upload).receiveResult(asked, Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))
        waitTicking { ShadowToast.getTextOfLatestToast() == "上传成功" }
        val progress = upload.findViewById<ProgressBar>(R.id.pb_upload)
        assertEquals(View.GONE, progress.visibility)
        assertEquals(100, progress.progress)
        // Exactly one post, so the video went up once.
        assertEquals(1, backend.log().count { it.startsWith("POST /student-api/task/item/upload-video") })
    }
}
