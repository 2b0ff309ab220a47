/*
 * Checks log-in by SMS code. selectTab switches the log-in screen to its code page and waits until
 * that page's phone field exists. codeScreen builds on it: it types a phone, asks for a code and
 * returns the screen that opens next. The first test takes the right code through to the main
 * screen. The second covers an empty phone, an unknown number, a wrong code and an account with no
 * child selected. After a code is entered, returnResult passes the code screen's result back to
 * the log-in screen under the log-in request code, and only then is the following screen read.
 */
package com.telrilio.parent

import android.content.Intent
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.telrilio.parent.AccountSteps.enterCode
import com.telrilio.parent.AccountSteps.latestDialog
import com.telrilio.parent.AccountSteps.returnResult
import com.telrilio.parent.AccountSteps.smsCode
import com.telrilio.parent.AccountSteps.toast
import com.telrilio.parent.AccountSteps.type
import com.telrilio.parent.AccountSteps.viewWithText
import com.telrilio.parent.AppDriver.PHONE
import com.telrilio.parent.AppDriver.app
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.click
import com.telrilio.parent.AppDriver.grantPermissions
import com.telrilio.parent.AppDriver.launch
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.start
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.module.common.MainActivity
import com.telrilio.parent.module.user.ChooseChildActivity
import com.telrilio.parent.module.user.CodeActivity
import com.telrilio.parent.module.user.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Job 4: log in with phone and SMS code. */
@RunWith(AppTestRunner::class)
class LogInWithSmsCodeJobTest {
    private fun selectTab(login: android.app.Activity, index: Int, fieldOnPage: Int) {
        login.findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.select()
        // The page's views may not exist right after select(), so typing into the field before
        // this wait could find no view.
        waitUntil { login.findViewById<View>(fieldOnPage) != null }
    }

    private fun codeScreen(login: android.app.Activity, phone: String): android.app.Activity {
        selectTab(login, 1, R.id.et_phone_login_phone_fmt)
        type(login, R.id.et_phone_login_phone_fmt, phone)
        click(login, R.id.btn_sendCode)
        return next()
    }

    @Test
    fun logsInWithTheCodeSent() {
        grantPermissions()
        launch()
        val login = next() as LoginActivity
        val code = codeScreen(login, PHONE)
        assertTrue(code is CodeActivity)
        // The code screen names the number the code was sent to.
        assertTrue(texts(code).contains("验证码已发送至:$PHONE"))
        enterCode(code, smsCode(PHONE))
        returnResult(code, login, CodeActivity.REQUEST_CODE_LOGIN)
        assertTrue(next() is MainActivity)
        assertTrue(login.isFinishing)
        assertTrue(backend.log().contains("log-in $PHONE as child 1001"))
    }

    @Test
    fun phoneAndCodeChecks() {
        val login = start(Intent(app, LoginActivity::class.java))
        selectTab(login, 1, R.id.et_phone_login_phone_fmt)
        type(login, R.id.et_phone_login_phone_fmt, "")
        assertFalse(login.findViewById<View>(R.id.btn_sendCode).isEnabled)
        // a number the server does not know: its message in a dialog, no code screen
        type(login, R.id.et_phone_login_phone_fmt, "13600000000")
        click(login, R.id.btn_sendCode)
        waitUntil { latestDialog()?.let { viewWithText(it.window!!.decorView, "该手机号未注册") } != null }
        assertTrue(latestDialog()!!.isShowing)
        latestDialog()!!.dismiss()
        // five digits send nothing; the sixth sends the code once: a wrong one shows the server's message and stays
        val code = codeScreen(login, PHONE)
        // Picks a six-digit code that is sure to differ from the one sent. If the sent code is all
        // zeros, all ones are used instead.
        val wrong = if (smsCode(PHONE) == "000000") "111111" else "000000"
        // Counts log-in requests in the backend log. The space after the path keeps longer paths
        // that start the same way out of the count.
        val logIns = { backend.log().count { it.startsWith("POST /student-api/user/login ") } }
        val before = logIns()
        // The first five digits alone must not send anything. The full six then send once, which
        // the before + 1 check confirms.
        enterCode(code, wrong.substring(0, 5))
        enterCode(code, wrong)
        waitUntil { toast() == "验证码错误或已过期" }
        assertEquals(before + 1, logIns())
        // The code screen stays open after the wrong code.
        assertFalse(code.isFinishing)
        // an account with no child chosen yet: the right code leads to the child picker
        val other = codeScreen(login, "13900000000")
        enterCode(other, smsCode("13900000000"))
        returnResult(other, login, CodeActivity.REQUEST_CODE_LOGIN)
        assertTrue(next() is ChooseChildActivity)
        // The backend logs a log-in with no child selected, which matches the picker opening.
        assertTrue(backend.log().contains("log-in 13900000000 (no child selected)"))
    }
}
