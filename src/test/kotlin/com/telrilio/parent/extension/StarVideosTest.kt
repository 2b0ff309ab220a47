package com.telrilio.parent.extension

import android.widget.TextView
import com.telrilio.parent.AccountSteps
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.module.discovery.DiscoveryEffectListActvity
import com.telrilio.parent.module.discovery.DiscoveryStarListActivity
import com.telrilio.parent.module.discovery.DiscoveryVideoPlayActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Job 42's star and effect videos. Only the unmounted DiscoveryFragment opens the star list, so the
 * test opens it as that fragment does; a star video's play is counted and its like toggles.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class StarVideosTest {
    private fun star(id: Int) = AccountSteps.call("GET", "star/video/get?starVideoId=$id").getAsJsonObject("data")

    @Test
    fun starVideoCountsItsPlayAndTogglesItsLike() {
        val main = logIn()
        DiscoveryStarListActivity.start(main)
        val list = next() as DiscoveryStarListActivity
        Screen.seeing(list, "明星作品", "优质作品", "教学理念", "级别效果", "Amy 讲故事", "Kevin 自我介绍")

        Screen.tap(list, "Kevin 自我介绍")
        val play = Screen.nextController()
        val screen = play.get() as DiscoveryVideoPlayActivity
        val views = screen.findViewById<TextView>(R.id.tv_discovery_video_viewcount)
        val praise = screen.findViewById<TextView>(R.id.tv_discovery_video_praise)
        Screen.seeing(screen, "Kevin 自我介绍", "Hello, I am Kevin.")
        waitUntil { views.text == "观看次数21" }
        assertEquals(21, star(2103)["playCount"].asInt)

        assertEquals("3", praise.text.toString())
        praise.performClick()
        waitUntil { praise.text == "4" }
        assertEquals(true, star(2103)["likeFlag"].asBoolean)
        assertEquals(4, star(2103)["likeCount"].asInt)
        Thread.sleep(600) // the like button takes one tap in 500 ms of wall time
        praise.performClick()
        waitUntil { praise.text == "3" }
        assertEquals(false, star(2103)["likeFlag"].asBoolean)
        assertEquals(3, star(2103)["likeCount"].asInt)
        Screen.back(play)

        // the level effects, from the star list's section
        Screen.tapIn(list, "级别效果", R.id.tv_more)
        val effects = next() as DiscoveryEffectListActvity
        Screen.seeing(effects, "Level 1", "Level 2", "L1 课堂片段")
        Screen.tap(effects, "L1 课堂片段")
        Screen.nextIntent().let {
            assertEquals(1912, it.getIntExtra("discovery_videoid", 0))
            assertEquals(7, it.getIntExtra("discovery_type", 0))
        }
    }
}
