package com.telrilio.parent.extension

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.AccountSteps
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.click
import com.telrilio.parent.AppDriver.frame
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.ScreenSteps
import com.telrilio.parent.flutter.FlutterEmbedActivity
import com.telrilio.parent.module.growth.GrowthCircleVideoDetailActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The growth circle's Flutter page as a user and its Dart side drive it. */
object Growth {
    val channel = "omo.telrilio.com/growth_circle_method_channel"

    /** The growth circle page from the extension tab's banner. */
    fun flutterPage(): FlutterEmbedActivity {
        val main = logIn()
        click(main, R.id.tab_view_extension)
        Screen.banner(main).tapPage(0)
        val page = next() as FlutterEmbedActivity
        assertTrue(texts(page).contains("Flutter page /growthCircle/home"))
        return page
    }

    /** What the Dart side does: calls the app over the growth-circle channel. */
    fun dart(page: FlutterEmbedActivity, method: String, arguments: Any) =
        page.flutterEngine.dartExecutor.binaryMessenger.callFromDart(channel, method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) {}
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = error("$errorCode $errorMessage")
            override fun notImplemented() = error("not implemented")
        })

    /** The level-S list page as the Flutter page fetches it (host-absolute path). */
    fun levelSPage(size: Int): JsonObject {
        val c = URL("http://127.0.0.1:${backend.port()}/star/video/page-lv?lv=S&current=1&size=$size").openConnection() as HttpURLConnection
        c.setRequestProperty("token", UserManager.getToken())
        return c.inputStream.use { JsonParser.parseString(it.reader().readText()).asJsonObject }.getAsJsonObject("data")
    }

    fun star(id: Int) = AccountSteps.call("GET", "star/video/get?starVideoId=$id").getAsJsonObject("data")

    fun calls(path: String) = backend.log().count { it.startsWith("POST /student-api/$path ") }

    /** A tap on the like, then a user's pause before the next step (well within the second that batches taps). */
    fun tapLike(detail: GrowthCircleVideoDetailActivity) {
        Screen.views(detail.findViewById(R.id.vpItem)).single { it.id == R.id.vLike }.performClick()
        ScreenSteps.frames(200)
    }

    fun likeCount(detail: GrowthCircleVideoDetailActivity) =
        (Screen.views(detail.findViewById(R.id.vpItem)).single { it.id == R.id.tvLikeCount } as TextView).text.toString()

    /** A user's swipe up on the feed past its end. */
    fun swipeUp(detail: GrowthCircleVideoDetailActivity) {
        val v = detail.findViewById<View>(R.id.swipeRefresh)
        val t = SystemClock.uptimeMillis()
        for ((i, a) in listOf(MotionEvent.ACTION_DOWN to 1500f, MotionEvent.ACTION_MOVE to 1400f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f).withIndex())
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, a.first, 200f, a.second, 0))
        frame()
    }

}

/** Job 43: the growth circle's Flutter page opens the video feed; plays and likes count, the feed pages on. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class GrowthCircleTest {
    @Test
    fun feedFromTheFlutterPagePlaysLikesAndLoadsTheNextPageUntilTheLast() {
        val page = Growth.flutterPage()
        Growth.dart(page, "openGrowthCircleVideoDetailPage", Growth.levelSPage(1).apply { addProperty("index", 0) }.toString())
        val screen = Screen.nextController()
        val detail = screen.get() as GrowthCircleVideoDetailActivity
        Screen.seeing(detail, "Amy 讲故事", "The Big Red Bus", "12")
        waitUntil { Growth.calls("star/video/play") == 1 }
        assertEquals(81, Growth.star(2102)["playCount"].asInt)

        Growth.tapLike(detail)
        assertEquals("13", Growth.likeCount(detail))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { Growth.calls("star/video/like") == 1 }
        assertEquals(true, Growth.star(2102)["likeFlag"].asBoolean)
        assertEquals(13, Growth.star(2102)["likeCount"].asInt)

        // the next page comes on a swipe past the end; the last page ends the paging
        Growth.swipeUp(detail)
        val pager = detail.findViewById<ViewPager2>(R.id.vpItem)
        // the new page shows once the layout's load-more has finished and closed, which takes time
        waitUntil { pager.adapter!!.itemCount == 2 }
        assertTrue(backend.log().any { it.startsWith("GET /student-api/star/video/page-lv?current=2&size=1&lv=S ") })
        pager.setCurrentItem(1, false)
        Screen.seeing(detail, "Tom 唱 Hello Song")
        waitUntil { Growth.calls("star/video/play") == 2 }
        val pages = backend.log().count { it.contains("star/video/page-lv") }
        Growth.swipeUp(detail)
        assertEquals(2, pager.adapter!!.itemCount)
        assertEquals(pages, backend.log().count { it.contains("star/video/page-lv") })

        // leaving tells the Flutter page which videos changed
        click(detail, R.id.ivBack)
        screen.pause().stop().destroy()
        val sent = page.flutterEngine.dartExecutor.binaryMessenger.sentToDart.single { it.startsWith("${Growth.channel} changeLikeStateIds ") }
        val changed = JsonParser.parseString(sent.substringAfter("changeLikeStateIds ")).asJsonArray.map { it.asJsonObject["starVideoId"].asInt }
        assertEquals(listOf(2102, 2101), changed)
    }
}

/** Job 43's like rule: taps within a second end in one request with the last state; a single video does not page. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class GrowthCircleLikeTest {
    @Test
    fun likeTapsWithinASecondSendOnlyTheLastStateAndOneVideoDoesNotPage() {
        val page = Growth.flutterPage()
        Growth.dart(page, "openGrowthCircleLikeVideoDetail", "2101")
        val detail = Screen.nextController().get() as GrowthCircleVideoDetailActivity
        Screen.seeing(detail, "Tom 唱 Hello Song", "6")
        Growth.tapLike(detail)
        assertEquals("7", Growth.likeCount(detail))
        Growth.tapLike(detail)
        assertEquals("6", Growth.likeCount(detail))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { Growth.calls("star/video/cancel-like") == 1 }
        assertEquals(0, Growth.calls("star/video/like"))
        assertEquals(false, Growth.star(2101)["likeFlag"].asBoolean)
        assertEquals(6, Growth.star(2101)["likeCount"].asInt)

        Growth.swipeUp(detail)
        assertEquals(0, backend.log().count { it.contains("star/video/page-lv") })
    }
}
