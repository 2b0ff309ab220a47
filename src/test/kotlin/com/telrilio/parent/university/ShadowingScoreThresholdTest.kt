package com.telrilio.parent.university

import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.music.PlayManager
import com.telrilio.parent.university.UniversityDriver.open
import com.telrilio.parent.university.UniversityDriver.tapTask
import com.telrilio.parent.university.UniversityDriver.waitTicking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A score under 76 shows the cry badge and plays the sentence again from its start instead of the child's voice. */
@RunWith(AppTestRunner::class)
@Config(shadows = [ShadowPlayingAudioTrack::class])
class ShadowingScoreThresholdTest {
    @Test
    fun belowTheThresholdTheSentenceIsPlayedAgain() {
        val main = UniversityDriver.openLessonHome()
        tapTask(main, "SHADOWING_EXERCISE")
        val play = open(main)
        val pm = PlayManager.getInstance(play)
        // 0.4 s of voice for four words scores 25.
        val score = UniversityDriver.recordSentence(play, 400)
        waitTicking { score.isShown }
        assertEquals("", score.text.toString())
        assertEquals("Hello!", pm.currentSong?.songName)
        waitTicking { pm.isPlaying }
        assertTrue(pm.position < 1000)
        assertFalse(SimplePlayer.getInstance(play).currentMedia?.path.orEmpty().endsWith(".wav"))
    }
}
