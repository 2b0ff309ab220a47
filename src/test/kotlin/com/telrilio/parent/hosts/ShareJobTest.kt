/*
 * Exercises the share path from the growth-circle video screen, which is reached through the
 * Flutter channel, and the WeChat callback into WXEntryActivity. shareToMoments returns the dialog
 * after its moments button is tapped. Each test decides through the shadow package manager whether
 * WeChat is installed. That decision switches the outcome between an upload counted by the backend
 * with a success log, and a toast with no share action. The callback test builds the intent as
 * WeChat would and checks that the entry activity logs the answer and closes.
 */
package com.telrilio.parent.hosts

import android.content.pm.PackageInfo
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.telrilio.parent.flutter.FlutterEmbedActivity
import com.telrilio.parent.hosts.Hosts.app
import com.telrilio.parent.hosts.Hosts.dart
import com.telrilio.parent.module.growth.GrowthCircleShareDialog
import com.telrilio.parent.module.growth.GrowthCircleVideoDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Job 47: a growth-circle video shared to WeChat moments (counted by the backend, result reported), no WeChat installed, and WeChat answering to WXEntryActivity. */
@RunWith(AppTestRunner::class)
class ShareJobTest {
    /** From the extension banner to the growth-circle video, then its share dialog's moments button. */
    private fun shareToMoments(): GrowthCircleShareDialog {
        Hosts.tapExtensionBanner(0)
        (next() as FlutterEmbedActivity).dart("growth_circle_method_channel", "openGrowthCircleLikeVideoDetail", "2101")
        val detail = next() as GrowthCircleVideoDetailActivity
        // tapText climbs from the label to its nearest clickable parent, so the tap lands on the
        // share control.
        Hosts.tapText(detail, "分享")
        val dialog = detail.supportFragmentManager.findFragmentByTag("StudentReportShareDialog") as GrowthCircleShareDialog
        dialog.requireView().findViewById<View>(R.id.tv_share_monments).performClick()
        Hosts.idle()
        return dialog
    }

    @Test
    fun growthCircleVideoSharesToWeChat() {
        // Registering this package makes the app see WeChat as installed. Without it, the
        // no-WeChat toast path runs instead.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        // Counts matching lines in the backend log. Comparing before and after keeps requests from
        // earlier steps out of the count.
        fun uploads() = backend.log().count { it.startsWith("POST /student-api/share/upload") }
        val before = uploads()
        val dialog = shareToMoments()
        // Waits for both the new upload and the backend's record of child 1001 sharing a video.
        // The final assert then rules out a second upload.
        waitUntil { uploads() > before && backend.log().any { it.contains("child 1001 shared VIDEO") } }
        assertTrue(ShadowLog.getLogsForTag("UMShareResultImpl").any { it.msg == "分享成功" })
        // After sharing, the dialog is either being removed or already gone.
        assertTrue(dialog.isRemoving || !dialog.isAdded)
        assertEquals(before + 1, uploads())
    }

    @Test
    fun withoutWeChatTheUserIsToldAndNothingIsShared() {
        shareToMoments()
        assertEquals("您还没有安装微信", Hosts.lastToast())
        // No ShareAction log lines means no share was started.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").isEmpty())
    }

    @Test
    fun weChatsMiniProgramAnswerReachesTheEntryWhichCloses() {
        // toBundle writes the response into a Bundle, which is passed as the intent's extras.
        val answer = Bundle().also { WXLaunchMiniProgram.Resp().apply { openId = "o-1001"; extMsg = "back from the mini program" }.toBundle(it) }
        // As WeChat calls back: the answer, its sender and the SDK's checksum over them, and WeChat's token.
        val sdk = 638058496
        app.startActivity(Intent().setClassName(app.packageName, WXEntryActivity::class.java.name).putExtras(answer)
            .putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, sdk, "com.tencent.mm"))
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        val entry = next()
        // The entry activity finishes itself after handling the answer. Its log puts openid and
        // extMsg on separate lines.
        assertTrue(entry is WXEntryActivity && entry.isFinishing)
        assertTrue(ShadowLog.getLogsForTag("WXEntryActivity").any { it.msg.contains("openid=o-1001\nextMsg=back from the mini program") })
    }
}
