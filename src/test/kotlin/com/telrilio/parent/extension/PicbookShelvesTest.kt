/*
 * Walks the picture-book flow from the extension tab: the shelves screen, two shelves' full lists,
 * a book's detail with its follow-read and play buttons, and then the shelves again. Screens are
 * taken with next() in the order the app starts them, so each tap that opens a screen is followed
 * by its next() before any other tap. The last check reads the history row after the book has been
 * opened in the reader.
 */
package com.telrilio.parent.extension

import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.click
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.PicbookCategoryActivity
import com.telrilio.parent.module.extension.PicbookContentActivity
import com.telrilio.parent.module.extension.PicbookDetailActivity
import com.telrilio.parent.module.extension.PicbookListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Job 40: picture-book shelves, list and detail, into reading and follow-reading. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class PicbookShelvesTest {
    @Test
    fun shelvesListAndDetailLeadToReadingAndTheReadBookComesBackAsHistory() {
        val main = logIn()
        click(main, R.id.tab_view_extension)
        Screen.tap(main, "绘本")
        val shelves = next() as PicbookCategoryActivity
        // a shelf shows three books and "more" when it has more
        Screen.seeing(shelves, "入门绘本", "进阶绘本", "自研绘本", "The Big Red Bus", "My Cat", "Five Ducks", "Rainy Day")
        // "The Big Tree" is the fourth book of "入门绘本" in the list opened below, so its absence
        // here shows that the shelf stops at three books.
        assertFalse(texts(shelves).contains("The Big Tree"))

        // tapIn climbs from the shelf title to the first ancestor that holds a shown tv_more, so
        // the "more" it taps belongs to that shelf and not to another one.
        Screen.tapIn(shelves, "自研绘本", R.id.tv_more)
        val inst = next() as PicbookListActivity
        Screen.seeing(inst, "自研绘本", "The Big Red Bus", "Rainy Day", "Five Ducks", "The Big Tree")
        assertFalse(texts(inst).contains("My Cat"))
        // Finishing the list returns to the shelves, so the next tapIn searches them again and the
        // next next() call gives the second list.
        inst.finish()

        Screen.tapIn(shelves, "入门绘本", R.id.tv_more)
        val list = next() as PicbookListActivity
        Screen.seeing(list, "入门绘本", "The Big Red Bus", "My Cat", "Five Ducks", "The Big Tree")
        assertFalse(texts(list).contains("Rainy Day"))

        Screen.tap(list, "My Cat")
        val detail = next() as PicbookDetailActivity
        Screen.seeing(detail, "My Cat", "难度：A\r\n我的小猫。")
        click(detail, R.id.mb_follow_picbook_detail_activity)
        // The follow button is only checked through its Intent, which nextIntent consumes without
        // starting it. A 0 here would mean the extra was never sent.
        assertEquals(2, Screen.nextIntent().getIntExtra("picbook_content_mode", 0))
        click(detail, R.id.mb_play_picbook_detail_activity)
        val reader = next() as PicbookContentActivity
        // Waits for the reader to report that the download has completed before closing it, so the
        // history check below runs only after that report.
        waitUntil { backend.log().any { it.startsWith("POST /student-api/extension/book/download-completed") } }
        reader.finish()

        // entering again, the book read is on the history row
        Screen.tap(main, "绘本")
        val again = next() as PicbookCategoryActivity
        // The history row fills in after the screen loads, so this waits for it before reading.
        // Exactly one name is expected because only one book was opened.
        waitUntil { Screen.views(again.window.decorView).any { it.id == R.id.tv_picbook_history_name } }
        val history = Screen.views(again.window.decorView).filter { it.id == R.id.tv_picbook_history_name }
        assertEquals(listOf("My Cat"), history.map { (it as android.widget.TextView).text.toString() })
    }
}
