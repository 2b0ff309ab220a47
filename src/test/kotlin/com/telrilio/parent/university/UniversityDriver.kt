package com.telrilio.parent.university

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telrilio.parent.AppDriver
import com.telrilio.parent.AppDriver.app
import com.telrilio.parent.AppDriver.controllers
import com.telrilio.parent.R
import com.telrilio.parent.module.university.PartAdapter
import com.telrilio.parent.music.PlayManager
import com.telrilio.parent.music.PlayService
import com.telrilio.parent.widget.RecordRippleView
import org.robolectric.Robolectric
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord

/** Steps on the lesson home (tab 0 of the main screen) shared by the university job tests. */
object UniversityDriver {
    /** Logs in and waits for the lesson home to list its tasks; returns the main screen. */
    fun openLessonHome(): Activity {
        servePlayService()
        val main = AppDriver.logIn()
        waitTicking { tasks(main).itemCount > 0 }
        return main
    }

    /** The system's part of bindService: the bound PlayService comes up and hands over its binder. */
    fun servePlayService() {
        val service = Robolectric.buildService(PlayService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, PlayService::class.java), ComponentName(app, PlayService::class.java), service.onBind(null))
    }

    /**
     * The microphone hears a voice for [voicedMs] (a 440 Hz tone, RMS about 2100), then silence;
     * samples come at 16 kHz by the app's clock from the first read. Returns the ms read so far.
     */
    fun speak(voicedMs: Long): () -> Long {
        var start = -1L
        var given = 0L
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                if (start < 0) start = SystemClock.uptimeMillis()
                val n = minOf(size.toLong(), (SystemClock.uptimeMillis() - start) * 16 - given).toInt()
                if (n <= 0) return 0.also { Thread.sleep(2) }
                for (i in 0 until n) {
                    val at = given + i
                    data[offset + i] = if (at < voicedMs * 16) (3000 * Math.sin(2 * Math.PI * 440 * at / 16000.0)).toInt().toShort() else 0
                }
                given += n
                return n
            }
        })
        return { given / 16 }
    }

    /** On the shadowing screen: waits for the sentence, records [voicedMs] of voice in 2.4 s (or until the engine stops) and stops; returns the score view. */
    fun recordSentence(play: Activity, voicedMs: Long): TextView {
        val rec = play.findViewById<RecordRippleView>(R.id.university_audio_recorder)
        waitTicking { PlayManager.getInstance(play).isPlaying && rec.mCanClick }
        val heard = speak(voicedMs)
        tap(play, R.id.iv_player)
        waitTicking { rec.isRecording() }
        // the engine ends a recording itself after a second of silence that follows the voice
        waitTicking(30_000) { heard() >= 2400 || !rec.isRecording() }
        if (rec.isRecording()) tap(play, R.id.iv_player)
        return play.findViewById(R.id.tv_voice_score)
    }

    fun tasks(main: Activity): PartAdapter =
        (main.findViewById<RecyclerView>(R.id.university_task_rv).adapter as PartAdapter)

    /** Runs the main looper for [ms] of the app's clock; frames come as the clock runs. */
    fun run(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs what is due, and one frame. */
    fun idle() = AppDriver.frame()

    /** Taps the view [id] of [activity]. */
    fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    fun waitTicking(timeoutMs: Long = 30_000, done: () -> Boolean) = AppDriver.waitUntil(timeoutMs, done)

    /** Taps row [pos] of a list. */
    fun tapRow(rv: RecyclerView, pos: Int) {
        rv.scrollToPosition(pos)
        idle()
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        idle()
    }

    /** Taps the task row whose mode is [mode]. */
    fun tapTask(main: Activity, mode: String) {
        val pos = tasks(main).data.indexOfFirst { it.mode == mode }
        check(pos >= 0) { "no task $mode" }
        tapRow(main.findViewById(R.id.university_task_rv), pos)
    }

    /** Starts the screen [from] has just asked for, as AppDriver.next does; [from] goes to the background meanwhile. */
    fun open(from: Activity): Activity {
        var intent: Intent? = null
        waitTicking { intent = shadowOf(app).nextStartedActivity; intent != null }
        val started = AppDriver.start(intent!!)
        controllers[from]!!.pause().stop()
        return started
    }

    /** [screen] is left (back pressed unless it finished itself); its result goes to [to], which comes back. */
    fun back(screen: Activity, to: Activity, forResult: Boolean = false) {
        if (!screen.isFinishing) screen.onBackPressed()
        idle()
        check(screen.isFinishing)
        controllers.remove(screen)!!.pause().stop().destroy()
        if (forResult) shadowOf(to).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        controllers[to]!!.restart().resume()
        idle()
    }
}
