package com.telrilio.parent.hosts

import android.content.ComponentName
import android.content.Intent
import android.view.KeyEvent
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.hosts.Hosts.app
import com.telrilio.parent.module.common.SplashActivity
import com.telrilio.parent.music.BackgroundToFrontReceiver
import com.telrilio.parent.music.PlayManager
import com.telrilio.parent.music.PlayService
import com.telrilio.parent.music.Song
import com.telrilio.parent.study.listening.music.MusicService
import com.telrilio.parent.study.listening.music.MusicServiceManager
import com.telrilio.player.Media
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Job 50: the two media-button receivers and the return-to-app receiver, reached by broadcasts as the manifest declares them. */
@RunWith(AppTestRunner::class)
class ReceiversJobTest {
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
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun playPauseKeyStartsThePlayManagersPlaylist() {
        val song = object : Song {
            override fun getSongId() = "1"
            override fun getSongName() = "Hello song"
            override fun getSongCover() = ""
            override fun getSongUrl() = backend.mediaUrl("song.mp3")
            override fun getSongDuration() = 60
        }
        val service = Robolectric.buildService(PlayService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayService::class.java), service.onBind(null))
        PlayManager.getInstance(app).setDatas(listOf(song), null)
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertNull(shadowOf(app).nextStartedService)
        mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertEquals(PlayService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(song, PlayManager.getInstance(app).currentSong)
    }

    @Test
    fun nextKeyOnASingleAudioSaysThereIsNoMore() {
        val service = Robolectric.buildService(MusicService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java), service.onBind(null))
        MusicServiceManager.bindPlayService()
        waitUntil { MusicServiceManager.mMusicService === service }
        service.mPlayerManager.setupData(listOf(Media.fromNet(backend.mediaUrl("song.mp3"))))
        mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)
        assertEquals("没有更多了", Hosts.lastToast())
    }
}
