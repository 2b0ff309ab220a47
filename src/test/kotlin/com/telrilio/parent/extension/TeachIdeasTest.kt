/*
 * Follows the teaching-idea banner page to its list, plays one idea and checks its related list,
 * then opens a star work and checks that its play and its like reach the backend. Screens the test
 * must later back out of are started with Screen.nextController so that their controllers are
 * kept. Taps whose target is only checked use nextIntent instead. Both players are closed with
 * Screen.back, in the reverse order from how they were opened.
 */
package com.telrilio.parent.extension

import android.widget.TextView
import com.telrilio.parent.AccountSteps
import com.telrilio.parent.AppDriver.click
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.module.discovery.DiscoveryVideoPlayActivity
import com.telrilio.parent.module.extension.ExtensionTeachIdeaActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Job 42: the teaching-idea banner, its video list, the player with related videos and a star work reached from it. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class TeachIdeasTest {
    @Test
    fun teachingIdeaBannerListsVideosAndPlaysOneWithTheOthersRecommended() {
        val main = logIn()
        click(main, R.id.tab_view_extension)
        Screen.banner(main).tapPage(1)
        val list = next() as ExtensionTeachIdeaActivity
        Screen.seeing(list, "教学理念", "沉浸式英语环境", "快乐中学习", "家校共育")

        Screen.tap(list, "快乐中学习")
        val play = Screen.nextController()
        val screen = play.get() as DiscoveryVideoPlayActivity
        val title = screen.findViewById<TextView>(R.id.tv_discovery_video_title)
        waitUntil { title.text == "快乐中学习" }
        // related are the other ideas, never the one playing
        Screen.seeing(screen, "游戏化课堂。", "相关推荐", "沉浸式英语环境", "家校共育")
        // Only the related list is searched, so the title above it may still show the idea that is
        // playing.
        assertFalse(Screen.views(screen.findViewById(R.id.rv_discovery_video_detail)).any { it is TextView && it.text == "快乐中学习" })
        Screen.tap(screen, "家校共育")
        // This tap is checked only as an Intent and is never started, so the checks that follow
        // still run on the first player.
        Screen.nextIntent().let {
            assertEquals(DiscoveryVideoPlayActivity::class.java.name, it.component!!.className)
            assertEquals(1903, it.getIntExtra("discovery_videoid", 0))
            assertEquals(6, it.getIntExtra("discovery_type", 0))
        }
        assertFalse(screen.findViewById<android.view.View>(R.id.layout_communication).isShown)
        // the level effects and star works come with the page; a star work opens its own page with its related works
        Screen.seeing(screen, "级别效果", "明星作品")
        // The seeded play counts let the test predict a star work's count after one more play,
        // whichever work the page happens to show.
        val seededPlays = mapOf("Tom 唱 Hello Song" to 35, "Amy 讲故事" to 80, "Kevin 自我介绍" to 20, "Leo 的家人" to 12)
        // Takes the first name, in the map's insertion order, that is on screen; first() throws if
        // none of them shows.
        val star = seededPlays.keys.first { Screen.find(screen, it) != null }
        Screen.tap(screen, star)
        val starPlay = Screen.nextController()
        Screen.seeing(starPlay.get(), star, "相关推荐", "教学理念", "级别效果")
        assertFalse(Screen.views(starPlay.get().findViewById(R.id.rv_discovery_video_detail)).any { it is TextView && it.text == star })
        // its play is counted and a like is taken, both kept by the backend
        val id = starPlay.get().intent.getIntExtra("discovery_videoid", 0)
        fun stored() = AccountSteps.call("GET", "star/video/get?starVideoId=$id").getAsJsonObject("data")
        // For example, "Amy 讲故事" is seeded at 80, so the view should read "观看次数81" once this play
        // has been counted.
        val plays = seededPlays.getValue(star) + 1
        waitUntil { starPlay.get().findViewById<TextView>(R.id.tv_discovery_video_viewcount).text == "观看次数$plays" }
        assertEquals(plays, stored()["playCount"].asInt)
        val praise = starPlay.get().findViewById<TextView>(R.id.tv_discovery_video_praise)
        // The starting likes are read from the view rather than from a seed; toInt() fails if the
        // text is not a bare number.
        val likes = praise.text.toString().toInt()
        praise.performClick()
        waitUntil { praise.text == "${likes + 1}" }
        // The backend's stored count is read only after the screen shows the new count.
        assertEquals(likes + 1, stored()["likeCount"].asInt)
        Screen.back(starPlay)
        // The star player is backed out of first, then the idea player, so each one goes through
        // its lifecycle to the end.
        Screen.back(play)
    }
}
