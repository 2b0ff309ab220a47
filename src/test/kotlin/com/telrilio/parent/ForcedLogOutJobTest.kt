package com.telrilio.parent

import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.AccountSteps.call
import com.telrilio.parent.AccountSteps.toast
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.launch
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.module.common.MainActivity
import com.telrilio.parent.module.user.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Job 7: a server answer of 401 logs the user out with the token-invalid message. */
@RunWith(AppTestRunner::class)
class ForcedLogOutJobTest {
    @Test
    fun sessionEndedByTheServerLogsOut() {
        val main = logIn()
        // the main screen's own requests end first (one still on its way would meet the 401 itself)
        var served = -1
        var since = 0L
        waitUntil {
            if (backend.log().size != served) { served = backend.log().size; since = System.currentTimeMillis() }
            System.currentTimeMillis() - since > 1000
        }
        // the session ends on the server's side (as when it expires)
        assertEquals(200, call("POST", "user/logout")["code"].asInt)
        // the user opens the app again: the saved log-in leads on, the server refuses it
        launch()
        assertTrue(next() is MainActivity)
        assertTrue(next() is LoginActivity)
        assertEquals(main.getString(R.string.tokenInvalid), toast())
        assertFalse(UserManager.isLogin)
    }
}
