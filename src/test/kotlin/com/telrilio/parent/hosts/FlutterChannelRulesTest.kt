/*
 * Checks the refusals and edge cases of the app's Flutter method channels by calling them as Dart
 * would, through Hosts.dart on the screen opened from banner page 0. Each call's Reply shows
 * whether the handler answered a value or marked the method not implemented. The latest toast and
 * shadowOf(app).nextStartedActivity show the side effects. The calls run in a fixed order inside
 * one test, and nextStartedActivity consumes what it returns, so each check sees only what the
 * preceding call started.
 */
package com.telrilio.parent.hosts

import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.flutter.FlutterEmbedActivity
import com.telrilio.parent.hosts.Hosts.dart
import com.telrilio.parent.hosts.Hosts.app
import com.telrilio.parent.hosts.Hosts.lastToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Job 44's rules: what the channels refuse, and the homework item they open. */
@RunWith(AppTestRunner::class)
class FlutterChannelRulesTest {
    private lateinit var flutter: FlutterEmbedActivity

    @Test
    fun channelsRefuseWhatTheyCannotServe() {
        Hosts.tapExtensionBanner(0)
        flutter = next() as FlutterEmbedActivity
        // With "msg" instead of the "message" key that FlutterHostJobTest passes, showToast
        // answers false. A report without a "stackTrace" entry is refused the same way.
        assertEquals(false, flutter.dart("toast", "showToast", mapOf("msg" to "x")).value)
        assertEquals(false, flutter.dart("crash_report", "report", mapOf("exception" to "E")).value)
        assertTrue(flutter.dart("toast", "vibrate").notImplemented)
        assertTrue(flutter.dart("payment", "pay").notImplemented)
        // a task the app can't read: a toast, still answered true, nothing opened
        assertEquals(true, flutter.dart("task_list_method_channel", "openTaskPage", mapOf("taskInfo" to "{broken")).value)
        assertEquals("数据异常", lastToast())
        assertNull(shadowOf(app).nextStartedActivity)
        // the growth circle takes only a string id
        flutter.dart("growth_circle_method_channel", "openGrowthCircleVideoDetailPage", 2101)
        assertNull(shadowOf(app).nextStartedActivity)
        // a homework opens its first unfinished item
        val homework = """{"homeworkId":901,"itemList":[{"homeworkItemId":911,"taskId":951,"mode":"LISTENING","countFlag":true,"count":2,"currentCount":2},
            {"homeworkItemId":913,"taskId":953,"mode":"VIDEO","countFlag":true,"count":1,"currentCount":0}]}"""
        // The first item has currentCount equal to count (2 of 2), so it counts as done. The
        // second item, at 0 of 1, is the one opened: a VIDEO task whose taskMode is 1.
        assertEquals(true, flutter.dart("task_list_method_channel", "openHomeworkPage", mapOf("homework" to homework)).value)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("com.telrilio.parent.study.video.TaskVideoActivity", opened.component!!.className)
        assertEquals(1, opened.getParcelableExtra<HomeworkTaskParam>("TaskParam")!!.taskInfo.taskMode)
        // Opening the task leaves the Flutter screen running beneath it.
        assertFalse(flutter.isFinishing)
    }
}
