/*
 * Checks the password log-in screen in two tests. The first logs in through the shared driver,
 * confirms in the backend log which child was chosen, and finds that child's name in the me tab.
 * The second types into the phone and password fields and checks when the log-in button is enabled
 * and which message each bad input ends in. Each bad case leaves the log-in screen open.
 */
package com.telrilio.parent

import android.content.Intent
import android.view.View
import com.telrilio.parent.AccountSteps.latestDialog
import com.telrilio.parent.AccountSteps.toast
import com.telrilio.parent.AccountSteps.type
import com.telrilio.parent.AccountSteps.viewWithText
import com.telrilio.parent.AppDriver.app
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.click
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.start
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.module.common.MainActivity
import com.telrilio.parent.module.user.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Job 3: log in with phone and password. */
@RunWith(AppTestRunner::class)
class LogInWithPasswordJobTest {
    @Test
    fun logsInToTheMainScreenOfTheLastChild() {
        val main = logIn()
        assertTrue(main is MainActivity)
        // The backend log records which child the log-in selected; for this account it is child
        // 1001.
        assertTrue(backend.log().contains("log-in 13800000000 as child 1001"))
        click(main, R.id.tab_view_mine)
        assertTrue(texts(main).contains("Tom"))
    }

    @Test
    fun phoneAndPasswordChecks() {
        val login = start(Intent(app, LoginActivity::class.java))
        val button = login.findViewById<View>(R.id.btn_account_login)
        // an empty field leaves the button off
        type(login, R.id.et_phone_login_account_fmt, "13800000000")
        // Typing an empty string clears whatever the field held before.
        type(login, R.id.et_password_login_account_fmt, "")
        assertFalse(button.isEnabled)
        // With only ten digits the phone is too short, so the button stays off even though the
        // password is valid.
        type(login, R.id.et_phone_login_account_fmt, "1380000000")
        type(login, R.id.et_password_login_account_fmt, "abc123456")
        assertFalse(button.isEnabled)
        // 17 characters turn the button on, but the screen takes 6 to 16
        type(login, R.id.et_phone_login_account_fmt, "13800000000")
        type(login, R.id.et_password_login_account_fmt, "a".repeat(17))
        assertTrue(button.isEnabled)
        click(login, R.id.btn_account_login)
        assertEquals("请输入6-16位密码", toast())
        // eleven characters that are not a phone number: the server's message is shown
        type(login, R.id.et_phone_login_account_fmt, "1380000000x")
        type(login, R.id.et_password_login_account_fmt, "abc123456")
        click(login, R.id.btn_account_login)
        // The message comes back from the server, so the test polls for it rather than reading the
        // toast right after the click.
        waitUntil { toast() == "手机号格式不正确" }
        assertFalse(login.isFinishing)
        // an account without children: a dialog tells the user its data is wrong
        type(login, R.id.et_phone_login_account_fmt, "13500000000")
        click(login, R.id.btn_account_login)
        // The dialog is found by its text anywhere in its decor view. That text may only be there
        // once the server's answer has arrived.
        waitUntil { latestDialog()?.let { viewWithText(it.window!!.decorView, "登录失败，您的账号数据错误，请联系机构修改") } != null }
        assertTrue(latestDialog()!!.isShowing)
        assertFalse(login.isFinishing)
    }
}
