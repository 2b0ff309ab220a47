/*
 * Switches the chosen child from the personal centre, then checks the switch on the backend
 * directly. The new token must answer for the other child, the old token must be refused, and
 * exactly one select request must have been made.
 */
package com.telrilio.parent

import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.AccountSteps.call
import com.telrilio.parent.AccountSteps.tap
import com.telrilio.parent.AccountSteps.toast
import com.telrilio.parent.AccountSteps.waitForText
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.click
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.module.user.ChooseChildActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Job 6: switch to another child from the personal centre (choosing after log-in: StartUpJobTest). */
@RunWith(AppTestRunner::class)
class ChooseChildJobTest {
    @Test
    fun switchesToAnotherChild() {
        val main = logIn()
        click(main, R.id.tab_view_mine)
        // Kept before any switch so it can be tried against the backend after the switch has
        // replaced it.
        val oldToken = UserManager.getToken()
        click(main, R.id.layout_user_change)
        val picker = next() as ChooseChildActivity
        assertTrue(texts(picker).contains("切换机构/学员"))
        // The children's names come from the backend, so waiting for one means the list has
        // loaded.
        waitForText(picker, "王小红")
        // tapping the child already chosen just closes the picker
        tap(picker, "王小明")
        assertTrue(picker.isFinishing)
        click(main, R.id.layout_user_change)
        val again = next() as ChooseChildActivity
        waitForText(again, "王小红")
        tap(again, "王小红")
        waitUntil { again.isFinishing }
        assertEquals("已切换到Lily", toast())
        assertTrue(texts(main).contains("Lily"))
        // the new token speaks for Lily; the old one is gone
        assertEquals(1002, call("GET", "user/child")["data"].asJsonObject["studentId"].asInt)
        assertEquals(401, call("GET", "user/child", oldToken)["code"].asInt)
        // There is one select POST in total, so the first tap, on the child already chosen, sent
        // none.
        assertEquals(1, backend.log().count { it.startsWith("POST /student-api/user/child/select ") })
    }
}
