/*
 * Sends broadcasts restricted to the app's own package and checks the effect of each receiver. The
 * bring-to-front action starts SplashActivity in a new task, the play/pause key toggles the lesson
 * player, and the next key is refused on a homework song. mediaKey runs the main looper through
 * Hosts.idle after each key, so the receiver's work is done before the assertions. The lesson test
 * swaps audio output for ShadowPlayingAudioTrack and serves the play service before logging in.
 */
package com.telrilio.parent.hosts

import android.content.Intent
import android.view.KeyEvent
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.hosts.Hosts.app
import com.telrilio.parent.module.common.SplashActivity
import com.telrilio.parent.music.BackgroundToFrontReceiver
import com.telrilio.parent.music.PlayManager
import com.telrilio.parent.study.listening.music.MusicService
import com.telrilio.parent.study.listening.music.MusicServiceManager
import com.telrilio.parent.study.StudyHome
import com.telrilio.parent.university.ShadowPlayingAudioTrack
import com.telrilio.parent.university.UniversityDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 50: the two media-button receivers (on the lesson's listening and on the homework's songs) and the return-to-app receiver, reached by broadcasts as the manifest declares them. */
@RunWith(AppTestRunner::class)
class ReceiversJobTest {
    /**
     * setPackage limits delivery to this app's receivers. The KeyEvent travels in EXTRA_KEY_EVENT,
     * the extra a media-button broadcast carries.
     */
    private fun mediaKey(action: Int, code: Int) {
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.packageName).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(action, code)))
        Hosts.idle()
    }

    @Test
    fun returnToAppRestartsTheSplashWhenNoTaskRuns() {
        app.sendBroadcast(Intent(BackgroundToFrontReceiver.ACTION_BRING_TO_FRONT).setPackage(app.packageName))
        Hosts.idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, started.component!!.className)
        // Starting an activity from outside an activity needs FLAG_ACTIVITY_NEW_TASK, so the test
        // checks that this bit is set.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    @Config(shadows = [ShadowPlayingAudioTrack::class])
    fun playPauseKeyTogglesTheLessonsListening() {
        UniversityDriver.servePlayService()
        val main = Hosts.main()
        UniversityDriver.waitTicking { UniversityDriver.tasks(main).itemCount > 0 }
        UniversityDriver.tapTask(main, "EXTENSIVE_PRACTICE")
        val pm = PlayManager.getInstance(UniversityDriver.open(main))
        UniversityDriver.waitTicking { pm.isPlaying }
        // A key-down alone must not toggle, so playback still runs after it. Only the key-up
        // pauses, and a second key-up resumes.
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertTrue(pm.isPlaying)
        mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        UniversityDriver.waitTicking { pm.isPaused }
        mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        UniversityDriver.waitTicking { pm.isPlaying }
    }

    @Test
    fun nextKeyOnAHomeworkSongNotYetHeardIsRefused() {
        val schedule = StudyHome.open(Hosts.main())
        StudyHome.hostService(MusicService::class.java)
        StudyHome.tapTask(schedule, "Hello 儿歌磨耳朵")
        // Waits until the music service holds two songs, so the next key has a following song it
        // could move to. The refusal therefore comes from the current song not yet having been
        // heard.
        StudyHome.play { MusicServiceManager.mMusicService?.mPlayerManager?.mediaList?.size == 2 }
        mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)
        assertEquals("当前音频不能切换", Hosts.lastToast())
    }
}
