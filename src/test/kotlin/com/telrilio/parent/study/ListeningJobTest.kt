package com.telrilio.parent.study

import android.support.v4.media.session.PlaybackStateCompat
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.commonlib.widget.earncoin.EarnCoinDialog
import com.telrilio.parent.AppDriver
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.study.listening.music.MusicService
import com.telrilio.parent.study.listening.music.MusicServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class ListeningJobTest {
    /** The last open item of the homework: the songs play in the foreground service until the count is met, then the homework's coins pop up on the main screen. */
    @Test
    fun listeningFinishesTheHomework() {
        val main = AppDriver.logIn() as FragmentActivity
        StudyHome.finishEarlier(912, 913, 914, 915, 916)
        val home = StudyHome.open(main)
        val svc = StudyHome.hostService(MusicService::class.java)
        val a = StudyHome.tapTask(home, "Hello 儿歌磨耳朵") as FragmentActivity
        // the lock screen and headset controls see the songs playing through the media session
        val session = MusicServiceManager.mediaSessionHelper.mediaSessionCompat
        StudyHome.play { session.isActive && session.controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        StudyHome.play(90_000) { a.supportFragmentManager.fragments.any { it is DialogFragment } }
        val dialog = a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog!!.window!!.decorView
        assertTrue(StudyHome.find(dialog, "听力任务完成") != null && StudyHome.find(dialog, "完成") != null)
        assertTrue(shadowOf(svc).lastForegroundNotification != null)
        StudyHome.play { StudyHome.item(911).getBoolean("completedFlag") }
        assertTrue(StudyHome.item(911).getInt("currentCount") >= 2)
        assertEquals(130, StudyHome.api("student/coin/get").getJSONObject("data").getInt("coinQuantity"))
        AppDriver.controllers[main]!!.windowFocusChanged(true) // the user is back on the main screen
        AppDriver.waitUntil { main.supportFragmentManager.fragments.filterIsInstance<EarnCoinDialog>().singleOrNull()?.view != null }
        val coins = main.supportFragmentManager.fragments.filterIsInstance<EarnCoinDialog>().single().requireView()
        assertEquals("+10", coins.findViewById<TextView>(com.telrilio.commonlib.R.id.comm_tv_coin_number).text.toString())
        assertEquals("sound/coin_received.m4a", SimplePlayer.getInstance(AppDriver.app).currentMedia?.path)
        // the user takes the coins once the count shows: the coin flies to the tab, the spark plays, the popup closes itself
        val take = coins.findViewById<Button>(com.telrilio.commonlib.R.id.comm_btn_confirm)
        StudyHome.play { take.isShown && take.text.startsWith("开心收下(") }
        take.performClick()
        StudyHome.play { main.supportFragmentManager.fragments.none { it is EarnCoinDialog } }
    }
}
