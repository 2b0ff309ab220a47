/*
 * Follows one blocked work through its reason page, an appeal and the review that follows. It then
 * opens a second work whose appeal was already decided against. openWorks opens the list and
 * openDetail opens a row's page, and the activity class that comes back shows the work's state.
 * One appeal is sent. A second one, sent from the list that was never reloaded, must be refused by
 * the backend. Only after the list is reopened does it show the appeal under review.
 */
package com.telrilio.parent

import android.app.Activity
import android.content.ClipboardManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telrilio.parent.AppDriver.app
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.ScreenSteps.frames
import com.telrilio.parent.ScreenSteps.row
import com.telrilio.parent.ScreenSteps.tap
import com.telrilio.parent.ScreenSteps.tapAgain
import com.telrilio.parent.ScreenSteps.viewTexts
import com.telrilio.parent.ScreenSteps.waitText
import com.telrilio.parent.module.user.mywork.AppealFailedActivity
import com.telrilio.parent.module.user.mywork.AppealWorkEditActivity
import com.telrilio.parent.module.user.mywork.AppealingActivity
import com.telrilio.parent.module.user.mywork.AuditFailedActivity
import com.telrilio.parent.module.user.mywork.MyWorksListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Job 32: a blocked work's reason, its appeal, the appeal under review and a failed appeal. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "h2400dp")
class AuditAndAppealJobTest {
    /**
     * These are the titles of the two works in the list; the second is the one whose appeal has
     * already failed.
     */
    private val blocked = "外教说课：Hello"
    private val appealed = "外教说课：Hello（第一次）"

    /**
     * Opens the works list and waits until the blocked work's title shows, so the rows have loaded
     * before any row is looked up.
     */
    private fun openWorks(main: Activity): RecyclerView {
        tapAgain(main.findViewById(R.id.tv_works))
        val works = next() as MyWorksListActivity
        waitText(works, blocked)
        return works.findViewById(R.id.recyclerView)
    }

    /**
     * Taps the detail link in the row titled [title]. Which activity comes next depends on the
     * work's state, so callers cast the result.
     */
    private fun openDetail(list: RecyclerView, title: String): Activity {
        tap(row(list, title).findViewById(R.id.mywork_tv_unaudit_detail))
        return next()
    }

    @Test
    fun blockedWorkAppealedThenUnderReview() {
        val main = logIn()
        tap(main.findViewById(R.id.tab_view_mine))
        var list = openWorks(main)
        assertTrue(viewTexts(row(list, blocked)).containsAll(listOf("不通过", "查看原因")))

        // Not appealed yet: the reason and the work's number, which can be copied.
        val failed = openDetail(list, blocked) as AuditFailedActivity
        waitText(failed, "原因：画面不完整 视频中未出现学员正脸")
        assertEquals("作品编号：T202400001", failed.findViewById<TextView>(R.id.tv_appeal_videoid).text)
        tap(failed.findViewById(R.id.tv_appeal_videoid_copy))
        assertEquals("T202400001", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("已粘贴至剪切板", ShadowToast.getTextOfLatestToast())

        // The appeal: no submitting a blank reason; a reason sent closes both pages.
        tap(failed.findViewById(R.id.btn_appeal))
        val edit = next() as AppealWorkEditActivity
        val submit = edit.findViewById<TextView>(R.id.btn_appeal_submit)
        // A reason of spaces only keeps submit disabled, so blank text counts as empty.
        edit.findViewById<EditText>(R.id.et_appeal).setText("  ")
        assertFalse(submit.isEnabled)
        edit.findViewById<EditText>(R.id.et_appeal).setText("孩子正脸在后半段")
        assertTrue(submit.isEnabled)
        tap(submit)
        waitUntil { edit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        // Hands the editor's result to the reason page as the system would; on RESULT_OK that page
        // finishes itself.
        shadowOf(failed).receiveResult(edit.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        assertTrue(failed.isFinishing)

        // The list still shows the old state: a second appeal from it is refused and its page stays.
        val stale = openDetail(list, blocked)
        tap(stale.findViewById(R.id.btn_appeal))
        val again = next() as AppealWorkEditActivity
        again.findViewById<EditText>(R.id.et_appeal).setText("再看一次")
        tap(again.findViewById(R.id.btn_appeal_submit))
        waitUntil { frames(50); ShadowToast.getTextOfLatestToast() == "该稿件已申诉过，不能再次申诉" }
        assertFalse(again.isFinishing)
        // Both pages are closed by hand because a refused appeal finishes neither of them.
        again.finish()
        stale.finish()

        // The server now holds the appeal: the list and its detail show it under review.
        (list.context as Activity).finish()
        list = openWorks(main)
        assertTrue(viewTexts(row(list, blocked)).containsAll(listOf("申诉中", "查看详情")))
        val appealing = openDetail(list, blocked) as AppealingActivity
        waitText(appealing, "申诉理由：孩子正脸在后半段")

        // An appeal already decided against: the result page with the reason.
        val lost = openDetail(list, appealed) as AppealFailedActivity
        waitText(lost, "原因：声音问题 声音过小")
        assertEquals("作品编号：T202400002", lost.findViewById<TextView>(R.id.tv_appeal_videoid).text)
    }
}
