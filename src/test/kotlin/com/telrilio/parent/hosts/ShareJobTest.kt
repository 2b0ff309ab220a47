package com.telrilio.parent.hosts

import android.content.pm.PackageInfo
import android.view.View
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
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

/** Job 47: a growth-circle video shared to WeChat moments; the share is counted by the backend and reports its result. */
@RunWith(AppTestRunner::class)
class ShareJobTest {
    @Test
    fun growthCircleVideoSharesToWeChat() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        Hosts.tapExtensionBanner(0)
        (next() as FlutterEmbedActivity).dart("growth_circle_method_channel", "openGrowthCircleLikeVideoDetail", "2101")
        val detail = next() as GrowthCircleVideoDetailActivity
        Hosts.tapText(detail, "分享")
        val dialog = detail.supportFragmentManager.findFragmentByTag("StudentReportShareDialog") as GrowthCircleShareDialog
        dialog.requireView().findViewById<View>(R.id.tv_share_monments).performClick()
        Hosts.idle()
        waitUntil { backend.log().any { it.contains("child 1001 shared VIDEO") } }
        assertTrue(ShadowLog.getLogsForTag("UMShareResultImpl").any { it.msg == "分享成功" })
        assertTrue(dialog.isRemoving || !dialog.isAdded)
        assertEquals(1, backend.log().count { it.startsWith("POST /student-api/share/upload") })
    }
}
