/*
 * Walks the works list, reached from the me tab, through one long test. openWorks opens the list
 * and waits for the talk work to load, and titles reads only the rows of the two fixture works.
 * openedPage returns the URL the next web screen loaded, and swipeLeft drags a row left across the
 * list with synthetic touch events. The test checks the order and the redo buttons, filters by
 * kind through the menu dialog, and opens each work. It then shares one, redoes both, and deletes
 * the reading, reopening the list to see it stay gone.
 */
package com.telrilio.parent

import android.app.Activity
import android.content.pm.PackageInfo
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.smtt.sdk.WebView
import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.ScreenSteps.allTexts
import com.telrilio.parent.ScreenSteps.dialog
import com.telrilio.parent.ScreenSteps.frames
import com.telrilio.parent.ScreenSteps.row
import com.telrilio.parent.ScreenSteps.startedIntent
import com.telrilio.parent.ScreenSteps.tap
import com.telrilio.parent.ScreenSteps.tapAgain
import com.telrilio.parent.ScreenSteps.viewTexts
import com.telrilio.parent.ScreenSteps.waitText
import com.telrilio.parent.module.extension.PicbookContentActivity
import com.telrilio.parent.module.user.mywork.MyWorksListActivity
import com.telrilio.parent.study.module.iShowTalk.IShowTalkGuideActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Job 31: Me → 作品: filter by kind, open, share, redo and swipe a work away. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "h2400dp")
class MyWorksJobTest {
    private val book = "My Cat 跟读"
    private val talk = "外教说课：Hello"

    /**
     * Filtering on the two title prefixes drops dates, buttons and other texts, so comparisons see
     * only work titles in screen order.
     */
    private fun titles(list: RecyclerView) = viewTexts(list).filter { it.startsWith("My Cat") || it.startsWith("外教说课") }

    private fun openWorks(main: Activity): MyWorksListActivity {
        tapAgain(main.findViewById(R.id.tv_works))
        val works = next() as MyWorksListActivity
        // Waiting for the talk title makes sure the list has loaded before it is read.
        waitText(works, talk)
        return works
    }

    private fun openedPage(): String {
        val web = next() as WebViewActivity
        // The screen's web view wraps a platform android.webkit.WebView. That inner view is cast
        // out so Robolectric's shadow can report the last URL it loaded.
        return shadowOf(web.findViewById<WebView>(R.id.comm_web_view).view as android.webkit.WebView).lastLoadedUrl
    }

    /** A finger drags the row leftwards across the list. */
    private fun swipeLeft(list: RecyclerView, row: View) {
        // The touch runs along the row's vertical centre. row.top is relative to the list, which
        // suits events dispatched to the list.
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        // The finger goes down 10 px inside the right edge so it lands on the row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.width - 10f, y, 0))
        // There are ten moves, 16 ms apart, each a tenth of the list width further left. On a 1000
        // px list, x goes 990, 890 and so on down to -10.
        for (i in 1..10) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, list.width - 10f - i * list.width / 10f, y, 0))
        // The finger lifts at x 0, 200 ms after it went down.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 0f, y, 0))
        // Frames are run afterwards so the swipe can settle and its confirm dialog can appear.
        frames(1000)
    }

    @Test
    fun worksListedOpenedSharedRedoneAndRemoved() {
        val main = logIn()
        tap(main.findViewById(R.id.tab_view_mine))
        val works = openWorks(main)
        val list = works.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf(talk, book, "外教说课：Hello（第一次）"), titles(list))
        assertTrue(viewTexts(row(list, book)).any { it.endsWith(" 发表") })
        // Redo is offered on the latest work of a book or task only.
        val redo = titles(list).map { row(list, it).findViewById<View>(R.id.mywork_tv_repeat).visibility == View.VISIBLE }
        // Only the first talk attempt has no redo: the order is the latest talk, then the reading,
        // then the first attempt.
        assertEquals(listOf(true, true, false), redo)

        // Filter: picture-book works only, then all again.
        tap(works.findViewById(R.id.tv_menu))
        // A frame is run so the menu dialog is attached before its list is searched.
        frames()
        tap(row(dialog(works, "ChooseCourceDialog").requireView().findViewById(R.id.comm_recyclerView), "绘本作品"))
        // The filtered list arrives after a new load, so it is polled until only the reading
        // remains.
        waitUntil { frames(50); titles(list) == listOf(book) }
        assertEquals("绘本作品", works.findViewById<TextView>(R.id.tv_menu).text)
        tap(works.findViewById(R.id.tv_menu))
        frames()
        tap(row(dialog(works, "ChooseCourceDialog").requireView().findViewById(R.id.comm_recyclerView), "全部"))
        // With all kinds chosen again, the count returns to three.
        waitUntil { frames(50); titles(list).size == 3 }

        // Open: the reading's play page, the talk's video page.
        tap(row(list, book))
        // The play page carries the report and student ids. A token follows them, but its value is
        // not checked.
        assertTrue(openedPage().contains("/playAudio?reportId=2601&studentId=1001&isAPP=1&token="))
        tap(row(list, talk))
        assertTrue(openedPage().contains("/omo/videoPlayer?talkId=2701&isAPP=1"))

        // Share a passed work to WeChat (installed): the share is counted.
        shadowOf(AppDriver.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        tap(row(list, book).findViewById(R.id.mywork_iv_share))
        frames()
        tap(dialog(works, DiscoveryVideoPlayActivityName).requireView().findViewById(R.id.tv_share_wechat))
        // The backend logs the share with the child's id and the share kind, which shows the share
        // was reported to the server.
        waitUntil { frames(50); backend.log().any { it == "child 1001 shared MY_WORK" } }
        // the shared link names the work and the child, never the parent's session token
        val shared = ShadowLog.getLogsForTag("ShareAction").last().msg
        // The shared message is passed as the assertion text, so a failure shows the link that was
        // actually shared.
        assertTrue(shared, "/omo/myProduction?reportId=2601&studentId=1001," in shared)

        // Redo: the reading opens the picture book to read along, the talk its homework.
        tap(row(list, book).findViewById(R.id.mywork_tv_repeat))
        startedIntent(PicbookContentActivity::class.java)
        tap(row(list, talk).findViewById(R.id.mywork_tv_repeat))
        // The talk's redo is given more frames than the reading's before its started screen is
        // checked.
        frames(100)
        startedIntent(IShowTalkGuideActivity::class.java)

        // Swipe the reading away and confirm: gone here and from the server.
        swipeLeft(list, row(list, book))
        // The latest dialog is the delete confirmation the swipe opened.
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue("你确定要删除吗" in viewTexts(confirm.window!!.decorView))
        confirm.findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { frames(50); ShadowToast.getTextOfLatestToast() == "删除成功" }
        // the row leaves the list once its removal has played
        waitUntil { titles(list) == listOf(talk, "外教说课：Hello（第一次）") }
        works.finish()
        // Reopening builds the list anew, so the reading's absence shows that the deletion took
        // effect beyond the old list's rows.
        val again = openWorks(main)
        assertTrue(book !in allTexts(again))
    }

    private companion object {
        val DiscoveryVideoPlayActivityName: String = com.telrilio.parent.module.discovery.DiscoveryVideoPlayActivity.javaClass.name
    }
}
