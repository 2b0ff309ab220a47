package com.telrilio.parent.extension

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.telrilio.parent.R
import com.telrilio.parent.study.mirror.MirrorPlayerView
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.AppDriver
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.common.AppDatabase
import com.telrilio.parent.module.extension.VideoEpisodeActivity
import com.telrilio.parent.module.extension.bean.ModuleParam
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

private object NoLifecycle : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

/**
 * Job 41's resume rule: the episode screen starts from the app's local record (Room) of the series.
 * The clip plays on in real time (its duration is known once loaded), so the test
 * reads the position the player was asked to start at.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class VideoResumeTest {
    private val dao get() = AppDatabase.getInstance(AppDriver.app).videoRecordDao()

    /** A record as the player leaves it: the little fox's second episode at 6 s. */
    private fun recorded(episodeId: Int, positionMs: Long) =
        dao.insert(UserManager.currentChildId, 1602, 1702, episodeId, positionMs).subscribeOn(Schedulers.io()).blockingAwait()

    private fun record() = dao.findRecordBySeries(UserManager.currentChildId, 1602).subscribeOn(Schedulers.io())
        .map { listOf(it) }.onErrorReturnItem(listOf()).blockingGet().firstOrNull()

    /** Opens the little fox's first season as its callers do; returns the clip the player is given first and where it is asked to start. */
    private fun open(from: Activity, episodeId: Int?): Pair<String, Long> {
        var clip: String? = null
        var start = 0L
        lateinit var player: Player
        // listen from the screen's creation on, before any of its loading runs
        val hook = object : Application.ActivityLifecycleCallbacks by NoLifecycle {
            override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
                player = activity.findViewById<MirrorPlayerView>(R.id.mirrorPlayerView).playerView!!.player!!
                player.addListener(object : Player.Listener {
                    override fun onMediaItemTransition(item: MediaItem?, reason: Int) {
                        if (clip == null) clip = item?.localConfiguration?.uri?.lastPathSegment
                    }

                    override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
                        if (reason == Player.DISCONTINUITY_REASON_SEEK && new.mediaItemIndex == 0 && start == 0L) start = new.positionMs
                    }
                })
            }
        }
        AppDriver.app.registerActivityLifecycleCallbacks(hook)
        val opened = System.currentTimeMillis()
        VideoEpisodeActivity.start(from, 1602, 1702, episodeId, ModuleParam(3, "动画"))
        val screen = Screen.nextController()
        AppDriver.app.unregisterActivityLifecycleCallbacks(hook)
        waitUntil { clip != null && player.duration > 0 }
        // the app records the clip as the player takes it up; let its writes land before the next step writes
        waitUntil { (record()?.updateTime ?: 0) >= opened }
        Screen.back(screen)
        var last = record()
        waitUntil { Thread.sleep(300); record().let { (it == last).also { _ -> last = it } } }
        return clip!! to start
    }

    @Test
    fun theRecordedEpisodeResumesWhereItWasLeftUnlessAnotherIsChosen() {
        val main = logIn()
        assertEquals("ep1803_60s.mp4" to 0L, open(main, null))
        recorded(1804, 6000)
        assertEquals("ep1804_60s.mp4" to 6000L, open(main, null))
        // an episode chosen on purpose (history row, strip) starts at 0 unless it is the recorded one
        recorded(1804, 6000)
        assertEquals("ep1803_60s.mp4" to 0L, open(main, 1803))
        recorded(1804, 6000)
        assertEquals("ep1804_60s.mp4" to 6000L, open(main, 1804))
    }
}
