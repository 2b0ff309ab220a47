package com.telrilio.parent.university

import com.telrilio.commonlib.player.SimplePlayer
import android.widget.RatingBar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.R
import com.telrilio.parent.module.university.UniversityMainFragment
import com.telrilio.parent.university.UniversityDriver.back
import com.telrilio.parent.university.UniversityDriver.tap
import com.telrilio.parent.university.UniversityDriver.tasks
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
import org.robolectric.shadows.ShadowLog

/** Shadowing: the child records the sentence, gets a score, hears their own voice back (or the sentence again after a weak try); the summary reports the stars. */
@RunWith(AppTestRunner::class)
@Config(shadows = [ShadowPlayingAudioTrack::class])
class ShadowingJobTest {
    @Test
    fun recordsScoresAndReplaysOwnVoice() {
        val main = UniversityDriver.openLessonHome()
        tapTask(main, "SHADOWING_EXERCISE")
        val play = open(main)
        val pm = PlayManager.getInstance(play)
        // A try under 76 shows the cry badge and plays the sentence again from its start: 0.4 s of voice for four words scores 25.
        val score = UniversityDriver.recordSentence(play, 400)
        waitTicking { score.isShown }
        assertEquals("", score.text.toString())
        waitTicking { pm.isPlaying }
        assertTrue(pm.position < 1000)
        assertFalse(SimplePlayer.getInstance(play).currentMedia?.path.orEmpty().endsWith(".wav"))
        // "Hello, I am Tom." has four words: 1.6 s of voice is expected, 1.7 s is given.
        UniversityDriver.recordSentence(play, 1700)
        waitTicking { score.isShown && score.text.isNotEmpty() }
        assertEquals("Hello!", pm.currentSong?.songName)
        assertTrue(score.text.toString(), score.text.toString().toInt() >= 86)
        val player = SimplePlayer.getInstance(play)
        waitTicking { player.isPlaying && player.currentMedia?.path.orEmpty().endsWith(".wav") }
        waitTicking { backend.log().any { it.startsWith("POST /student-api/task/item/upload-audio") } }

        tap(play, R.id.btn_close)
        val summary = open(play)
        val home = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<UniversityMainFragment>().single()
        waitTicking { "2 次" in texts(summary) && home.mNeedRefresh }
        tap(summary, R.id.tv_back_home)
        back(summary, play, forResult = true)
        back(play, main)
        // Done opens the mind map that waits for it; the mean over four sentences, one at 94, earns 1 of 3 stars.
        waitTicking { tasks(main).data.single { it.mode == "PRACTICE_MIND_MAP" }.isUnLock }
        assertEquals(1f, tasks(main).data.single { it.mode == "SHADOWING_EXERCISE" }.star)
        // the three-star row's bar shows exactly that 1 of 3
        val row = tasks(main).data.indexOfFirst { it.mode == "SHADOWING_EXERCISE" }
        val bar = main.findViewById<RecyclerView>(R.id.university_task_rv).findViewHolderForAdapterPosition(row)!!
            .itemView.findViewById<RatingBar>(R.id.university_ratingbar)
        assertEquals(listOf(1f, 3f), listOf(bar.rating, bar.numStars.toFloat()))

        // Opened again, a stop reaches this screen's record button alone, not the closed screen's.
        tapTask(main, "SHADOWING_EXERCISE")
        val again = open(main)
        fun stops() = ShadowLog.getLogsForTag("RecordRippleView").count { it.msg == "onRecordStop" }
        val before = stops()
        UniversityDriver.recordSentence(again, 1700)
        waitTicking { stops() > before }
        assertEquals(before + 1, stops())
    }
}
