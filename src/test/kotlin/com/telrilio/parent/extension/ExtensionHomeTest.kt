/*
 * Drives the extension tab of a logged-in main screen: it waits for the menu, song, cartoon and
 * book texts, then taps each banner page and several entries. Each tap is checked only through the
 * Intent the app asked to start, read with Screen.nextIntent, so no target screen is launched and
 * the main screen stays the one being tapped. Each nextIntent call takes one started intent off
 * Robolectric's queue, so every tap needs exactly one read before the next tap.
 */
package com.telrilio.parent.extension

import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.parent.AppDriver.click
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.flutter.FlutterEmbedActivity
import com.telrilio.parent.module.extension.ExtensionTeachIdeaActivity
import com.telrilio.parent.module.extension.PicbookCategoryActivity
import com.telrilio.parent.module.extension.PicbookDetailActivity
import com.telrilio.parent.module.extension.VideoEpisodeActivity
import com.telrilio.parent.module.extension.VideoSeriesActivity
import com.zhpan.bannerview.BannerViewPager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Job 39: the extension tab with its banners, module menu and cards. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class ExtensionHomeTest {
    @Test
    fun extensionTabShowsModulesAndOpensWhatIsTapped() {
        val main = logIn()
        click(main, R.id.tab_view_extension)
        // menu, the child songs' album and grid, the cartoons, the books
        Screen.seeing(main, "绘本", "儿歌", "动画", "英文儿歌", "Super Songs", "英文动画", "Little Fox", "Happy Farm",
            "英文绘本馆", "The Big Red Bus", "My Cat", "Rainy Day")

        // single() fails the test if no banner or more than one is found, and views() skips views
        // that are not shown, so the banner must already be visible here.
        val banner = Screen.views(main.window.decorView).filterIsInstance<BannerViewPager<*>>().single()
        // Page 0 leads to the Flutter host screen, which gets its page through the route extra
        // rather than being a native screen of its own.
        banner.tapPage(0)
        Screen.nextIntent().let {
            assertEquals(FlutterEmbedActivity::class.java.name, it.component!!.className)
            assertEquals("/growthCircle/home", it.getStringExtra("route"))
        }
        banner.tapPage(1)
        assertEquals(ExtensionTeachIdeaActivity::class.java.name, Screen.nextIntent().component!!.className)
        banner.tapPage(2)
        Screen.nextIntent().let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            // The expected address is the runner backend's webUrl() followed by the path, so the
            // check holds whatever base that backend serves.
            assertEquals(backendWeb("/omo/activityDetail?activityId=3101"), it.getStringExtra("page_url"))
        }

        Screen.tap(main, "绘本")
        assertEquals(PicbookCategoryActivity::class.java.name, Screen.nextIntent().component!!.className)
        Screen.tap(main, "动画")
        assertEquals(VideoSeriesActivity::class.java.name, Screen.nextIntent().component!!.className)
        Screen.tap(main, "Happy Farm")
        Screen.nextIntent().let {
            assertEquals(VideoEpisodeActivity::class.java.name, it.component!!.className)
        }
        // the songs' grid holds the series after the album's: a tile opens its own series
        Screen.tap(main, "Phonics Songs")
        // getIntExtra falls back to 0 when the extra is missing, so a tile that sends no series id
        // fails this check instead of crashing.
        assertEquals(1604, Screen.nextIntent().getIntExtra("videoseries_id", 0))
        Screen.tap(main, "Rainy Day")
        Screen.nextIntent().let {
            assertEquals(PicbookDetailActivity::class.java.name, it.component!!.className)
        }
    }

    private fun backendWeb(path: String) = AppTestRunner.backend.webUrl() + path
}
