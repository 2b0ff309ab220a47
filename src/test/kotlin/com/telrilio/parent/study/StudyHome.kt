package com.telrilio.parent.study

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.AppDriver
import com.telrilio.parent.ScreenSteps
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** The homework of the study tests, reached as a user reaches it: Me → 课表, today's lessons and homework of the class with open homework. */
object StudyHome {
    fun open(main: Activity = AppDriver.logIn()): Activity {
        // A device's external storage is mounted; without it the app keeps downloads under "/userdata".
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        // ...with free space: Robolectric's StatFs reports none, and okdownload checks it before it writes a file.
        org.robolectric.shadows.ShadowStatFs.registerStats(com.blankj.utilcode.util.PathUtils.getExternalAppFilesPath(), 65536, 65536, 65536)
        AppDriver.click(main, com.telrilio.parent.R.id.tab_view_mine)
        AppDriver.click(main, com.telrilio.parent.R.id.tv_schedule)
        val schedule = next()
        ScreenSteps.waitText(schedule, "Unit 1 课后作业")
        val homework = ScreenSteps.row(schedule.findViewById(com.telrilio.parent.R.id.recyclerView), "Unit 1 课后作业")
        if (!homework.findViewById<View>(com.telrilio.parent.R.id.rv_exercise_content).isShown)
            ScreenSteps.tap(homework.findViewById(com.telrilio.parent.R.id.v_header_mask))
        return schedule
    }

    /**
     * AppDriver.waitUntil with a longer wait: under Robolectric the players' clock only moves when the main looper's
     * does, so media plays as the wait runs the clock (faster than real time: the audio sink takes the samples at once).
     */
    fun play(timeoutMs: Long = 60_000, done: () -> Boolean) = AppDriver.waitUntil(timeoutMs, done)

    fun layOut(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 480, 6000)
    }

    fun find(root: View, text: String): TextView? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the row of a homework task in the schedule and returns the screen it opens. */
    fun tapTask(schedule: Activity, name: String): Activity {
        var row: View = find(schedule.window.decorView, name)!!
        while ((row.parent as View) !is RecyclerView) row = row.parent as View
        row.performClick()
        return next()
    }

    /** AppDriver.next, with the intent parcelled on its way as the system does (Robolectric hands over the same objects). */
    fun next(timeoutMs: Long = 30_000): Activity {
        var intent: android.content.Intent? = null
        play(timeoutMs) { intent = org.robolectric.Shadows.shadowOf(AppDriver.app).nextStartedActivity; intent != null }
        val p = android.os.Parcel.obtain()
        p.writeParcelable(intent, 0)
        p.setDataPosition(0)
        val sent = p.readParcelable<android.content.Intent>(javaClass.classLoader)!!
        p.recycle()
        sent.setExtrasClassLoader(javaClass.classLoader)
        return AppDriver.start(sent)
    }

    /** The host's part of binding a service: it creates the service and hands its binder to the caller. */
    fun <T : android.app.Service> hostService(cls: Class<T>): T {
        val svc = org.robolectric.Robolectric.buildService(cls).create().get()
        val intent = android.content.Intent(AppDriver.app, cls)
        org.robolectric.Shadows.shadowOf(AppDriver.app).setComponentNameAndServiceForBindServiceForIntent(
            intent, android.content.ComponentName(AppDriver.app, cls), svc.onBind(intent))
        return svc
    }

    /** A call to the backend with the app's token, as the app makes it. */
    fun api(path: String, body: String? = null): JSONObject {
        val c = URL(AppDriver.backend.apiUrl() + path).openConnection() as HttpURLConnection
        c.setRequestProperty("token", UserManager.getToken())
        if (body != null) {
            c.requestMethod = "POST"; c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return JSONObject(c.inputStream.bufferedReader().readText().also { println("API $path -> $it") })
    }

    /** What earlier sessions did: homework 901 items finished through the calls the app makes for them. */
    fun finishEarlier(vararg items: Int) = items.forEach {
        val (path, body) = when (it) {
            911 -> "homework/audio/upload-count" to """{"studentCourseId":5001,"homeworkItemId":911,"count":2,"audioKey":""}"""
            912 -> "homework/video/upload-duration" to """{"studentCourseId":5001,"homeworkItemId":912,"duration":30,"videoKey":""}"""
            913 -> "homework/book-story/upload" to """{"bookId":1101,"homeworkItemId":913,"studentCourseId":5001}"""
            914 -> "homework/book-speaking/upload" to """{"bookId":1101,"homeworkItemId":914,"studentCourseId":5001,"contentList":[{"bookContentId":1501,"score":90}]}"""
            915 -> "homework/topic/upload" to """{"homeworkItemId":915,"studentCourseId":5001,"recordList":[{"topicId":1201,"correctFlag":true}]}"""
            else -> "homework/talk/upload" to """{"homeworkItemId":916,"studentCourseId":5001,"studentVideoKey":"${qiniuUpload("talk.mp4", ByteArray(64))}"}"""
        }
        check(api(path, body).getInt("code") == 200)
    }

    /** A file put as the Qiniu SDK puts it: token from the backend, then a multipart form POST to the upload host. */
    fun qiniuUpload(name: String, bytes: ByteArray): String {
        val auth = api("file/qiniu/getAuth?category=inst_student_topic&fullName=$name").getJSONObject("data")
        val b = "----b" + System.nanoTime()
        fun field(n: String, v: String) = "--$b\r\nContent-Disposition: form-data; name=\"$n\"\r\n\r\n$v\r\n"
        val head = field("token", auth.getString("token")) + field("key", auth.getString("fileKey")) +
            "--$b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"$name\"\r\nContent-Type: application/octet-stream\r\n\r\n"
        val c = URL(AppDriver.backend.apiUrl().substringBefore("/student-api")).openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=$b")
        c.outputStream.use { it.write(head.toByteArray()); it.write(bytes); it.write("\r\n--$b--\r\n".toByteArray()) }
        check(c.responseCode == 200)
        return auth.getString("fileKey")
    }

    /** The homework item as the backend now reports it on the study home. */
    fun item(homeworkItemId: Int): JSONObject {
        val hws = api("homework/list-on-home").getJSONArray("data")
        for (h in 0 until hws.length()) {
            val items = hws.getJSONObject(h).getJSONArray("itemList")
            for (i in 0 until items.length()) if (items.getJSONObject(i).getInt("homeworkItemId") == homeworkItemId) return items.getJSONObject(i)
        }
        error("no item $homeworkItemId")
    }

    /** From now on the child answers each recording with [voicedMs] of speech, then a quiet room (Robolectric asks for the source on every read). */
    fun speak(voicedMs: Int) {
        val voices = HashMap<android.media.AudioRecord, Voice>()
        org.robolectric.shadows.ShadowAudioRecord.setSourceProvider { r -> synchronized(voices) { voices.getOrPut(r) { Voice(voicedMs) } } }
    }

    /** A child's voice at the microphone: [voicedMs] of speech, then a quiet room. */
    class Voice(private val voicedMs: Int) : org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource {
        private var at = 0
        override fun readInShortArray(a: ShortArray, off: Int, n: Int, blocking: Boolean): Int {
            for (i in 0 until n) a[off + i] = if (at + i < voicedMs * 16) (if ((at + i) / 20 % 2 == 0) 3000 else -3000).toShort() else 0
            at += n
            return n
        }
    }
}
