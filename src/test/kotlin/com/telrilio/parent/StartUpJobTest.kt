package com.telrilio.parent

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.telrilio.parent.AccountSteps.latestDialog
import com.telrilio.parent.AccountSteps.tap
import com.telrilio.parent.AccountSteps.waitForText
import com.telrilio.parent.AccountSteps.viewWithText
import com.telrilio.parent.AppDriver.app
import com.telrilio.parent.AppDriver.grantPermissions
import com.telrilio.parent.AppDriver.launch
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.module.common.MainActivity
import com.telrilio.parent.module.common.SplashActivity
import com.telrilio.parent.module.user.ChooseChildActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Job 1: the launcher leads to the log-in screen, and with a saved log-in past it. */
@RunWith(AppTestRunner::class)
class StartUpJobTest {
    @Test
    fun savedLogInLeadsToChildPickerThenMain() {
        // an account with no child chosen yet: log-in leads to the child picker
        val picker = logIn("13900000000")
        assertTrue(picker is ChooseChildActivity)
        // the app is started again: the saved log-in goes straight back to the picker
        launch()
        val again = next()
        assertTrue(again is ChooseChildActivity)
        assertTrue(texts(again).contains("请选择机构和学员"))
        waitForText(again, "李可")
        tap(again, "李可")
        assertTrue(next() is MainActivity)
        // and once a child is chosen, the next start goes to the main screen
        launch()
        assertTrue(next() is MainActivity)
    }

    @Test
    fun deniedPermissionsKeepTheSplashWithAPromptUntilGranted() {
        val splash = launch() as SplashActivity
        val asked = shadowOf(splash).lastRequestedPermission
        assertEquals(100, asked.requestCode)
        val all = asked.requestedPermissions
        splash.onRequestPermissionsResult(100, all, IntArray(all.size) { PackageManager.PERMISSION_DENIED })
        val prompt = latestDialog() as AlertDialog
        assertTrue(prompt.isShowing)
        assertFalse(shadowOf(prompt).isCancelable)
        assertTrue(viewWithText(prompt.window!!.decorView, "权限申请失败") != null)
        // the system's permission screen is all that opened so far; from the prompt the user goes to the app's
        // settings, grants there and comes back: only then the splash goes on, once
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component?.packageName == app.packageName })
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var settings: Intent? = null
        waitUntil { settings = shadowOf(app).nextStartedActivity; settings != null }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings!!.action)
        grantPermissions()
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null)
        next() // the screen the saved log-in, if any, leads to
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
