/*
 * Publishes a forced update and checks that its dialog has no close icon and stays up after Back.
 * It then publishes an optional update, launches again and closes that dialog with its icon.
 */
package com.telrilio.parent

import android.app.AlertDialog
import android.app.Dialog
import android.view.View
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.launch
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.MeDriver.idle
import com.telrilio.parent.MeDriver.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog

/** The update check at the main screen's start: a forced update cannot be dismissed, an optional one can. */
@RunWith(AppTestRunner::class)
class AppUpdateRulesTest {
    /** The newest update dialog showing, once it is another than [shownBefore]. */
    private fun updateDialog(shownBefore: Dialog? = null): AlertDialog {
        fun latest() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.btn_update) != null }
        // The forced dialog is still showing after the second launch. Without the identity check
        // against [shownBefore], this wait would end at once on that old dialog instead of the new
        // one.
        waitUntil { latest().let { it != null && it !== shownBefore } }
        return latest() as AlertDialog
    }

    @Test
    fun forcedAgainstOptionalUpdate() {
        logIn()
        backend.publishVersion(2, "1.1.0", true)
        launch()
        next()
        val forced = updateDialog()
        assertEquals(View.GONE, forced.findViewById<View>(R.id.iv_close).visibility)
        forced.onBackPressed()
        idle()
        assertTrue(forced.isShowing)

        // Version code 3 is newer than the forced version 2 and is not forced.
        backend.publishVersion(3, "1.2.0", false)
        launch()
        next()
        val optional = updateDialog(forced)
        tap(optional.findViewById<View>(R.id.iv_close))
        assertFalse(optional.isShowing)
    }
}
