/*
 * Drives the EXTENSIVE_PRACTICE listening screen through UniversityDriver and checks PlayManager's
 * A-B loop and sleep timer. A is set while paused, and a second tap at that same point must leave
 * only A set. B is then set after playback has run more than 1500 past A. For 6 s of the app's
 * clock the position must stay near B and jump back at least once, and then the loop is cleared.
 * Finally the sleep timer is armed from its dialog, the clock is run ten minutes, and playback
 * must end paused.
 */
package com.telrilio.parent.university

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.os.CountDownTimer
import android.widget.SeekBar
import android.widget.TextView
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
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog

/** Rules of the listening player: the A-B loop takes B only after A and keeps playback inside A-B; the sleep timer pauses at its end. */
@RunWith(AppTestRunner::class)
@Config(shadows = [ShadowPlayingAudioTrack::class, ListeningRulesTest.RunningCountDownTimer::class])
class ListeningRulesTest {
    /** The timer counts by the app's clock as on a device (the host's stand-in never ticks). */
    @Implements(CountDownTimer::class)
    class RunningCountDownTimer

    @Test
    fun abLoopAndSleepTimer() {
        val main = UniversityDriver.openLessonHome()
        tapTask(main, "EXTENSIVE_PRACTICE")
        val play = open(main)
        val pm = PlayManager.getInstance(play)
        val seek = play.findViewById<SeekBar>(R.id.seekbar)
        waitTicking { pm.isPlaying && seek.progress > 300 }
        tap(play, R.id.play)
        waitTicking { pm.isPaused }
        tap(play, R.id.play_cut)
        val a = pm.cutHelper.getCutA()
        tap(play, R.id.play_cut)
        // Status 1 means only A is set: the tap came without playback moving, so B would have
        // fallen on A.
        assertEquals("B is refused where A is", 1, pm.cutHelper.getCutStatus())
        tap(play, R.id.play)
        waitTicking { seek.progress > a + 1500 }
        tap(play, R.id.play_cut)
        assertEquals(2, pm.cutHelper.getCutStatus())
        val b = pm.cutHelper.getCutB()
        var looped = false
        var last = pm.position
        val end = android.os.SystemClock.uptimeMillis() + 6000
        waitTicking(30_000) {
            val now = pm.position
            assertTrue("$now past B $b", now < b + 200)
            // A drop of more than 500 between two samples counts as the jump back toward A, which
            // can happen because B was set at least 1500 after A.
            looped = looped || now < last - 500
            last = now
            android.os.SystemClock.uptimeMillis() > end
        }
        assertTrue(looped)
        assertEquals("Hello!", pm.currentSong?.songName)
        tap(play, R.id.play_cut)
        assertEquals(0, pm.cutHelper.getCutStatus())

        val shutdown = play.findViewById<TextView>(R.id.shutdown)
        assertEquals("定时关闭", shutdown.text.toString())
        tap(play, R.id.shutdown)
        // Takes the last AlertDialog still showing, because ShadowDialog's list also holds dialogs
        // shown earlier.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }
        dialog.listView.performItemClick(null, 1, 1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        UniversityDriver.idle()
        // Either prefix passes, so the countdown may already have ticked below 10:00 when the
        // label is read.
        waitTicking { shutdown.text.startsWith("09:5") || shutdown.text.startsWith("10:00") }
        UniversityDriver.run(10 * 60 * 1000L)
        waitTicking { pm.isPaused }
        assertEquals("定时关闭", shutdown.text.toString())
    }
}
