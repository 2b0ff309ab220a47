/*
 * Casts an extension episode from its player to a TV and follows the cast through connect, play,
 * pause, resume, seek and disconnect. The cast side is seen in two ways: messages logged under the
 * "LelinkSourceSDK" tag, and the state of the MirrorController that the player holds as its mirror
 * player. Each step waits for the state it should produce before the next step runs. At the end,
 * the cast must be gone while the episode screen and its local player remain.
 */
package com.telrilio.parent.hosts

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.click
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.hosts.Hosts.app
import com.telrilio.parent.module.extension.VideoEpisodeActivity
import com.telrilio.parent.study.mirror.MirrorController
import com.telrilio.parent.study.mirror.MirrorPlayerView
import com.hpplay.sdk.source.api.LelinkSourceSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo

/** Job 48: an extension video cast to the stand-in TV: browse, connect, play, pause, resume, seek, stop and disconnect. */
@RunWith(AppTestRunner::class)
class CastingJobTest {
    /**
     * Collects the message of every log entry under that tag, so the checks match with contains()
     * across the whole list.
     */
    private fun tvLog() = ShadowLog.getLogsForTag("LelinkSourceSDK").map { it.msg }

    @Test
    fun extensionVideoIsCastToTheTv() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A connected Wi-Fi network is made the active network before the main screen is opened,
        // so any check of the active network in the app sees Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val main = Hosts.main()
        click(main, R.id.tab_view_extension)
        // The album banner is looked up by id among the shown views only, and the wait covers the
        // tab's content still loading.
        waitUntil { Hosts.all(main.window.decorView, View::class.java).any { it.id == R.id.iv_video_banner_album && it.isShown } }
        Hosts.all(main.window.decorView, View::class.java).first { it.id == R.id.iv_video_banner_album && it.isShown }.performClick()
        val video = next() as VideoEpisodeActivity
        val player = video.findViewById<MirrorPlayerView>(R.id.mirrorPlayerView)
        // The player must have a current media item before the cast control is used.
        waitUntil { player.playerManager?.getCurrentMedia() != null }
        // The seek bar's target comes from the local player's duration, so casting starts once it is known.
        waitUntil { video.findViewById<TextView>(R.id.player_video_duration).text.any { it in '1'..'9' } }

        click(video, R.id.player_iv_control_mirror)
        waitUntil { Hosts.all(video.window.decorView, TextView::class.java).any { it.isShown && it.text == "Living room TV" } }
        Hosts.tapText(video, "Living room TV")
        // The status text includes the chosen device's name, so this wait confirms that the device
        // tapped is the one connected.
        waitUntil { video.findViewById<TextView>(R.id.tv_connect_status).text == "已连接[Living room TV]" }
        assertTrue(player.isInMirror)
        // The TV plays the series' episode video the phone was on (its player may have run on to a later episode by then).
        waitUntil { tvLog().any { it.contains(" plays ${backend.apiUrl()}media/ep18") } }
        // The cast keeps going only if the mirror player is a MirrorController; any other type
        // makes the cast throw.
        val tv = player.playerManager!!.mirrorPlayer as MirrorController
        waitUntil { tv.playStatus == "PLAYING" }

        click(video, R.id.player_btn_pause)
        waitUntil { tv.playStatus == "PAUSE" }
        click(video, R.id.player_btn_play)
        waitUntil { tv.playStatus == "PLAYING" }

        val seekBar = video.findViewById<SeekBar>(R.id.player_seekBar)
        // With a max of 1000, for example, this sets 500. The listener is then called directly,
        // because setting progress in code does not fire onStopTrackingTouch.
        seekBar.progress = seekBar.max / 2
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        // Runs pending work so that the seek reaches the TV before its position is read.
        Hosts.idle()
        assertTrue(tv.currentPosition > 0)

        // Leaving the cast through the back control should end mirroring without closing the
        // screen. The checks below expect the connection list to be empty, the activity not to be
        // finishing and the local player to be visible.
        click(video, R.id.player_iv_control_back)
        waitUntil { !player.isInMirror }
        assertTrue(LelinkSourceSDK.getInstance().connectInfos.isEmpty())
        assertFalse(video.isFinishing)
        assertEquals(View.VISIBLE, player.visibility)
    }
}
