/*
 * Opens the Flutter screen from the extension banner and walks one test through each channel,
 * checking both the reply and the effect on the app. The channels covered are server config, the
 * session token, toasts, crash reports forwarded to the remote log, a task page started with a
 * parcelled HomeworkTaskParam, and logout. The token is re-checked with a direct backend call.
 * Logout has to come last, because it finishes the Flutter screen and clears the token the earlier
 * steps rely on.
 */
package com.telrilio.parent.hosts

import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.log.LogUtil
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.AccountSteps
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.flutter.FlutterEmbedActivity
import com.telrilio.parent.hosts.Hosts.dart
import com.telrilio.parent.hosts.Hosts.app
import com.telrilio.parent.hosts.Hosts.lastToast
import com.telrilio.parent.module.user.LoginActivity
import com.telrilio.parent.study.listening.TaskListeningActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Job 44: the Flutter host; each method channel answers the Dart side through the app's handlers. */
@RunWith(AppTestRunner::class)
class FlutterHostJobTest {
    private lateinit var flutter: FlutterEmbedActivity

    /**
     * Leaves the opened screen in the flutter field for the caller and checks the route the screen
     * was started on.
     */
    private fun openGrowthCircle() {
        Hosts.tapExtensionBanner(0)
        flutter = next() as FlutterEmbedActivity
        assertEquals("/growthCircle/home", flutter.initialRoute)
    }

    @Test
    fun growthCircleBannerStartsFlutterWhoseChannelsReachTheApp() {
        openGrowthCircle()
        assertEquals(mapOf("serverUrl" to backend.apiUrl()), flutter.dart("server_config", "getServerConfig").value)
        // the token handed to the Dart side is the session the server knows
        val token = (flutter.dart("user_manager", "getUserInfo").value as Map<*, *>)["token"] as String
        // The Dart side's token is used in a direct backend call, which shows it is the live
        // session and not just a stored string.
        assertEquals(200, AccountSteps.call("GET", "user/child", token)["code"].asInt)
        assertEquals(true, flutter.dart("toast", "showToast", mapOf("message" to "已收藏")).value)
        assertEquals("已收藏", lastToast())
        assertEquals(true, flutter.dart("crash_report", "report", mapOf("exception" to "StateError", "stackTrace" to "#0 main")).value)
        // The crash report reaches the remote log under LogType Flutter. Its Message is the
        // exception and the stack trace joined by a newline.
        waitUntil { LogUtil.mLogProducerClient.logs.any { it.content["LogType"] == "Flutter" && it.content["Message"] == "StateError\n#0 main" } }

        // the task list opens the task's screen with the task and the class the Dart side chose
        val task = """{"homeworkId":903,"homeworkItemId":931,"taskId":957,"mode":"LISTENING","name":"Family 儿歌","studentCourseId":0,"classId":0}"""
        val clazz = """{"classId":301,"className":"L1 周六上午班","studentCourseId":5001,"undoneFlag":true}"""
        // The task's own studentCourseId and classId are 0, so the expected parameter takes 5001
        // and 301 from classInfo. homeworkId 903 and taskId 957 come from taskInfo, and LISTENING
        // maps to taskMode 2 and to TaskListeningActivity.
        assertEquals(true, flutter.dart("task_list_method_channel", "openTaskPage", mapOf("taskInfo" to task, "classInfo" to clazz)).value)
        val listening = shadowOf(app).nextStartedActivity
        assertEquals(TaskListeningActivity::class.java.name, listening.component!!.className)
        val param = listening.getParcelableExtra<HomeworkTaskParam>("TaskParam")!!
        assertEquals(listOf(903, 5001, 301, 957, 2), listOf(param.homeworkId, param.studentCourseId, param.classId, param.taskInfo.taskId, param.taskInfo.taskMode))

        // logging out from Flutter closes it and goes back to the log-in screen
        flutter.dart("user_manager", "loginOut")
        assertTrue(flutter.isFinishing)
        assertTrue(next() is LoginActivity)
        // After logout the token reads as an empty string.
        assertEquals("", UserManager.getToken())
    }
}
