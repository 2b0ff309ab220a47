/*
 * Tests the forgotten-password flow from two ends. The first test walks from launch through the
 * log-in, code-request, SMS-code and reset screens, handing each result back down the chain with
 * returnResult. It then checks the backend log and logs in with the old and the new password. The
 * second test starts the phone and reset screens directly with intents and checks when their
 * buttons are enabled and which toasts they show. It also checks that none of its refused attempts
 * sends a reset request.
 */
package com.telrilio.parent

import android.content.Intent
import android.view.View
import com.telrilio.parent.AccountSteps.enterCode
import com.telrilio.parent.AccountSteps.returnResult
import com.telrilio.parent.AccountSteps.smsCode
import com.telrilio.parent.AccountSteps.toast
import com.telrilio.parent.AccountSteps.type
import com.telrilio.parent.AppDriver.PHONE
import com.telrilio.parent.AppDriver.app
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.click
import com.telrilio.parent.AppDriver.grantPermissions
import com.telrilio.parent.AppDriver.launch
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.start
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.module.common.MainActivity
import com.telrilio.parent.module.user.Code4ResetpasswordActivity
import com.telrilio.parent.module.user.CodeActivity
import com.telrilio.parent.module.user.LoginActivity
import com.telrilio.parent.module.user.ResetPasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Job 5: reset the password by SMS code, then log in with the new one. */
@RunWith(AppTestRunner::class)
class ResetPasswordJobTest {
    @Test
    fun resetsThePasswordAndLogsInWithTheNewOne() {
        // Permissions are granted before launch because, as StartUpJobTest shows, denied ones keep
        // the splash on a prompt.
        grantPermissions()
        launch()
        val login = next() as LoginActivity
        click(login, R.id.tv_forgot)
        val sendCode = next() as Code4ResetpasswordActivity
        type(sendCode, R.id.et_phone_reset_phone_act, PHONE)
        click(sendCode, R.id.btn_sendCode)
        val code = next() as CodeActivity
        enterCode(code, smsCode(PHONE))
        // Results go back in reverse order: the code screen answers the send-code screen, which
        // then answers the log-in screen; only after the second does the reset screen appear.
        returnResult(code, sendCode, CodeActivity.REQUEST_CODE_RESET)
        returnResult(sendCode, login, Code4ResetpasswordActivity.REQUEST_CODE_CAPTCHA)
        val reset = next() as ResetPasswordActivity
        type(reset, R.id.et_password_login_account_fmt, "newpass88")
        type(reset, R.id.et_password_repeat, "newpass88")
        click(reset, R.id.btn_reset)
        // The reset request is asynchronous, so the toast and the backend log are read only after
        // the reset screen has finished.
        waitUntil { reset.isFinishing }
        assertEquals("密码重置成功", toast())
        assertTrue(backend.log().contains("password of $PHONE was reset"))
        // the old password is refused now, the new one gets in
        type(login, R.id.et_phone_login_account_fmt, PHONE)
        type(login, R.id.et_password_login_account_fmt, "abc123456")
        click(login, R.id.btn_account_login)
        // The wrong-password answer arrives asynchronously, so the test polls for its toast before
        // typing the new password.
        waitUntil { toast() == "密码错误" }
        type(login, R.id.et_password_login_account_fmt, "newpass88")
        click(login, R.id.btn_account_login)
        assertTrue(next() is MainActivity)
    }

    @Test
    fun phoneAndNewPasswordChecks() {
        val sendCode = start(Intent(app, Code4ResetpasswordActivity::class.java))
        type(sendCode, R.id.et_phone_reset_phone_act, "")
        // An empty phone and, below, a ten-digit one both leave the send button disabled.
        assertFalse(sendCode.findViewById<View>(R.id.btn_sendCode).isEnabled)
        type(sendCode, R.id.et_phone_reset_phone_act, "1380000000")
        assertFalse(sendCode.findViewById<View>(R.id.btn_sendCode).isEnabled)
        // The phone and captcha extras stand in for what the SMS step would pass, so the reset
        // screen can be tested on its own.
        val reset = start(Intent(app, ResetPasswordActivity::class.java).putExtra("phone", PHONE).putExtra("captcha", "123456"))
        val button = reset.findViewById<View>(R.id.btn_reset)
        // Counts reset requests in the backend log; comparing with the count taken before shows
        // whether either click below sent one.
        val resets = { backend.log().count { it.startsWith("POST /student-api/user/resetPassword ") } }
        val before = resets()
        type(reset, R.id.et_password_login_account_fmt, "newpass88")
        assertFalse(button.isEnabled)
        type(reset, R.id.et_password_repeat, "newpass89")
        // Both fields filled is enough to enable the button; the mismatch is caught only on the
        // click.
        assertTrue(button.isEnabled)
        click(reset, R.id.btn_reset)
        assertEquals("密码不一致，请重新输入", toast())
        // Seventeen characters is one over the upper bound that the toast names.
        type(reset, R.id.et_password_login_account_fmt, "a".repeat(17))
        type(reset, R.id.et_password_repeat, "a".repeat(17))
        click(reset, R.id.btn_reset)
        assertEquals("请输入6-16位密码", toast())
        assertEquals(before, resets())
    }
}
