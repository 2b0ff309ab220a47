/*
 * Plays the lesson's listening practice with ShadowPlayingAudioTrack in place, so the sounding
 * output can be watched. The test waits for the first song to pass one second, skips forward and
 * back between songs, then pauses and checks that the position stops moving.
 */
package com.telrilio.parent.university

import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.music.PlayManager
import com.telrilio.parent.university.UniversityDriver.open
import com.telrilio.parent.university.UniversityDriver.tap
import com.telrilio.parent.university.UniversityDriver.tapTask
import com.telrilio.parent.university.UniversityDriver.waitTicking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Listening practice: the lesson's audio plays, goes to the next and previous one, and pauses. */
@RunWith(AppTestRunner::class)
@Config(shadows = [ShadowPlayingAudioTrack::class])
class AudioPracticeJobTest {
    @Test
    fun listensThroughTheLessonAudio() {
        val main = UniversityDriver.openLessonHome()
        tapTask(main, "EXTENSIVE_PRACTICE")
        val play = open(main)
        val pm = PlayManager.getInstance(play)
        waitTicking { pm.isPlaying && pm.position > 1000 }
        assertEquals("Hello!", pm.currentSong?.songName)
        assertTrue(texts(play).toString(), "00:04" in texts(play))
        tap(play, R.id.play_next)
        waitTicking { pm.isPlaying && pm.currentSong?.songName == "Hi!" }
        tap(play, R.id.play_pre)
        waitTicking { pm.isPlaying && pm.currentSong?.songName == "Hello!" }
        tap(play, R.id.play)
        // paused once the output has stopped and the player's position has come back from its thread and holds
        var at = -1L
        // A pass succeeds only when the position equals the one read on the pass before, so the
        // loop ends after two equal reads with the player paused and nothing sounding. at keeps
        // the last value read.
        waitTicking { val now = pm.position; (pm.isPaused && ShadowPlayingAudioTrack.sounding.isEmpty() && now == at).also { at = now } }
        // Another second of run time must leave the position where it settled.
        UniversityDriver.run(1000)
        assertEquals(at, pm.position)
    }
}
