package com.telrilio.parent.university

import android.widget.TextView
import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.music.PlayManager
import com.telrilio.parent.widget.RecordRippleView
import com.telrilio.parent.university.UniversityDriver.open
import com.telrilio.parent.university.UniversityDriver.tap
import com.telrilio.parent.university.UniversityDriver.tapTask
import com.telrilio.parent.university.UniversityDriver.waitTicking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Shadowing: the child records the sentence played, gets a score, hears their own voice back, and it is uploaded. */
@RunWith(AppTestRunner::class)
@Config(shadows = [ShadowPlayingAudioTrack::class])
class ShadowingJobTest {
    @Test
    fun recordsScoresAndReplaysOwnVoice() {
        val main = UniversityDriver.openLessonHome()
        tapTask(main, "SHADOWING_EXERCISE")
        val play = open(main)
        val pm = PlayManager.getInstance(play)
        val rec = play.findViewById<RecordRippleView>(R.id.university_audio_recorder)
        waitTicking { pm.isPlaying && rec.mCanClick }
        assertEquals("Hello!", pm.currentSong?.songName)
        // "Hello, I am Tom." has four words: 1.6 s of voice is expected, 1.7 s is given.
        val heard = UniversityDriver.speak(1700)
        tap(play, R.id.iv_player)
        waitTicking { rec.isRecording() }
        waitTicking(30_000) { heard() >= 2400 }
        tap(play, R.id.iv_player)
        val score = play.findViewById<TextView>(R.id.tv_voice_score)
        waitTicking { score.isShown && score.text.isNotEmpty() }
        println("SCORE " + score.text)
        assertTrue(score.text.toString(), score.text.toString().toInt() >= 86)
        waitTicking { SimplePlayer.getInstance(play).isPlaying }
        waitTicking { backend.log().any { it.startsWith("POST /student-api/task/item/upload-audio") } }
    }
}
