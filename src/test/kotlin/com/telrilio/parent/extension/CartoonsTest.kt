package com.telrilio.parent.extension

import android.widget.TextView
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.click
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.AppTestRunner
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.R
import com.telrilio.parent.common.AppDatabase
import io.reactivex.schedulers.Schedulers
import com.telrilio.parent.module.extension.VideoEpisodeActivity
import com.telrilio.parent.module.extension.VideoSeasonActivity
import com.telrilio.parent.module.extension.VideoSeriesActivity
import com.telrilio.parent.module.extension.bean.VideoSeriesBean
import com.telrilio.parent.university.ShadowPlayingAudioTrack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Job 41: cartoons and songs, series to season to the playing episode, history and recommendations. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp", shadows = [ShadowPlayingAudioTrack::class])
class CartoonsTest {
    @Test
    fun seriesSeasonEpisodePlaysAndComesBackAsHistory() {
        val main = logIn()
        click(main, R.id.tab_view_extension)
        Screen.tap(main, "动画")
        val series = next() as VideoSeriesActivity
        Screen.seeing(series, "动画", "Little Fox", "Happy Farm")

        click(series, R.id.iv_video_banner_album)
        val season = next() as VideoSeasonActivity
        Screen.seeing(season, "Little Fox", "第一季", "Happy Farm")

        Screen.tap(season, "第一季")
        val playing = Screen.nextController()
        val episode = playing.get() as VideoEpisodeActivity
        val title = episode.findViewById<TextView>(R.id.tv_episode_video_title)
        waitUntil { title.text == "Fox at School" }
        // the strip numbers the season's episodes (the playing one shows its animation instead);
        // recommended are the module's other series
        Screen.seeing(episode, "2", "Happy Farm")
        assertFalse(texts(episode).contains("Little Fox"))
        Screen.tap(episode, "Happy Farm")
        assertEquals("Happy Farm", Screen.nextIntent().getParcelableExtra<VideoSeriesBean>("videoseries")!!.name)
        Screen.tap(episode, "2")
        waitUntil { title.text == "Fox at Home" }
        // the series screen's history row, newest first: it reloads once the app has the answer to each play's report,
        // which the episode screen takes only while it is open
        val history = { Screen.views(series.window.decorView).filter { it.id == R.id.tv_episode_name }.map { (it as TextView).text.toString() } }
        waitUntil { history() == listOf("Fox at Home", "Fox at School") }
        Screen.back(playing)
        assertEquals(listOf("Fox at Home", "Fox at School"), history())

        // the season again: the episode left last comes back from the app's own record
        val records = AppDatabase.getInstance(series).videoRecordDao()
        waitUntil { records.findRecordBySeries(UserManager.currentChildId, 1602).subscribeOn(Schedulers.io()).blockingGet().episodeId == 1804 }
        val before = backend.log().size
        Screen.tap(season, "第一季")
        next() as VideoEpisodeActivity
        // the first episode the screen asks for is the recorded one
        val asked = { backend.log().drop(before).firstOrNull { it.startsWith("GET /student-api/extension/episode/get?") } }
        waitUntil { asked() != null }
        assertEquals("GET /student-api/extension/episode/get?episodeId=1804 -> 200", asked())
    }
}
