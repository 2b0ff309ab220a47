package com.telrilio.parent

import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.AccountSteps.call
import com.telrilio.parent.AccountSteps.latestDialog
import com.telrilio.parent.AccountSteps.toast
import com.telrilio.parent.AppDriver.click
import com.telrilio.parent.AppDriver.launch
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.module.user.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Job 7: the user logs out from the personal centre (the server's 401: ForcedLogOutJobTest). */
@RunWith(AppTestRunner::class)
class LogOutJobTest {
    @Test
    fun logsOutAfterConfirming() {
        val main = logIn()
        val token = UserManager.getToken()
        click(main, R.id.tab_view_mine)
        click(main, R.id.layout_logout)
        latestDialog()!!.findViewById<android.view.View>(R.id.btn_confirm).performClick()
        assertTrue(next() is LoginActivity)
        assertNotEquals(main.getString(R.string.tokenInvalid), toast())
        // the server has ended the session, and the next start asks for a log-in again
        assertEquals(401, call("GET", "user/child", token)["code"].asInt)
        launch()
        assertTrue(next() is LoginActivity)
    }
}
