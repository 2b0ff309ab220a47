package com.telrilio.parent

import android.app.AlertDialog
import android.view.View
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.MeDriver.idle
import com.telrilio.parent.MeDriver.openMe
import com.telrilio.parent.MeDriver.tap
import com.telrilio.parent.MeDriver.waitToast
import com.telrilio.parent.module.user.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

/** The version check from settings: same version, a forced update that cannot be dismissed, an optional one that can. */
@RunWith(AppTestRunner::class)
class AppUpdateRulesTest {
    private fun updateDialog(): AlertDialog {
        waitUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.btn_update) != null } }
        return ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.btn_update) != null } as AlertDialog
    }

    @Test
    fun forcedAgainstOptionalUpdate() {
        val (main, _) = openMe()
        SettingActivity.start(main)
        val settings = next()
        tap(settings, R.id.layout_version)
        waitToast("已是最新版本")

        backend.publishVersion(2, "1.1.0", true)
        tap(settings, R.id.layout_version)
        val forced = updateDialog()
        assertEquals(View.GONE, forced.findViewById<View>(R.id.iv_close).visibility)
        forced.onBackPressed()
        idle()
        assertTrue(forced.isShowing)
        forced.dismiss()

        backend.publishVersion(3, "1.2.0", false)
        tap(settings, R.id.layout_version)
        val optional = updateDialog()
        assertTrue(optional !== forced)
        tap(optional.findViewById<View>(R.id.iv_close))
        assertFalse(optional.isShowing)
    }
}
