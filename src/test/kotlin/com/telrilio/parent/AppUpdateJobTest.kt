/*
 * Takes an optional update from end to end. After logging in, the test publishes a newer version
 * on the backend and launches the app again. It follows the main screen's update dialog through
 * the download to the install prompt. The saved file must match what the backend serves byte for
 * byte, and confirming the install must start a view of an Android package archive.
 */
package com.telrilio.parent

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.telrilio.parent.AppDriver.app
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.launch
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.MeDriver.idle
import com.telrilio.parent.module.common.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL

/** App update at main-screen start: the dialog for a newer version, the download with its progress, the install prompt. */
@RunWith(AppTestRunner::class)
class AppUpdateJobTest {
    /**
     * Waits for the newest shown dialog that matches [find]. lastOrNull takes the latest, and with
     * showing = false a dialog that has already been dismissed still counts.
     */
    private fun shown(showing: Boolean = true, find: (Dialog) -> Boolean): Dialog {
        var found: Dialog? = null
        waitUntil { found = ShadowDialog.getShownDialogs().lastOrNull { (!showing || it.isShowing) && find(it) }; found != null }
        return found!!
    }

    /**
     * Searches depth first for the first ProgressBar under [v] and returns null when the tree
     * holds none.
     */
    private fun bar(v: View): ProgressBar? =
        v as? ProgressBar ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { bar(g.getChildAt(it)) } }

    @Test
    fun updateAtStartDownloadsAndInstalls() {
        logIn()
        // Publishes version code 2, not forced. It goes out before the launch because the check
        // runs when the main screen starts.
        backend.publishVersion(2, "1.1.0", false)
        launch()
        assertTrue(next() is MainActivity)
        val update = shown { it.findViewById<View>(R.id.btn_update) != null }
        assertEquals("本地测试版本", update.findViewById<TextView>(R.id.tv_content).text.toString())

        update.findViewById<View>(R.id.btn_update).performClick()
        idle()
        // the download dialog (it may be gone already: the local download is quick)
        val progress = bar(shown(showing = false) { it.window?.decorView?.let(::bar) != null }.window!!.decorView)!!
        val install = shown { it is AlertDialog && it.getButton(DialogInterface.BUTTON_POSITIVE)?.text == "安装" } as AlertDialog
        assertEquals(100, progress.progress)
        // The file name carries the published version code, so version 2 gives update_2.apk.
        val apk = File(app.cacheDir, "update/update_2.apk")
        assertArrayEquals(URL(backend.mediaUrl("app-release.apk")).readBytes(), apk.readBytes())

        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val installer = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
    }
}
