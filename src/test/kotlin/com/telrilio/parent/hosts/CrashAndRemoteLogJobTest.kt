/*
 * Drives the launched app along two paths and checks what reaches each outside sink. An uncaught
 * exception on a plain worker thread must appear in Robolectric's log under the crash tag. A
 * LogUtil error line must reach the log producer client, but only after the backend's token
 * request has filled the producer config. Both tests start from Hosts.main, which reuses a login
 * left by the other test in the class.
 */
package com.telrilio.parent.hosts

import com.telrilio.commonlib.log.LogUtil
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

/** Jobs 54 and 55: crash reports through CrashReportHelper to the Umeng crash stand-in; remote logs through LogUtil with the backend's STS token. */
@RunWith(AppTestRunner::class)
class CrashAndRemoteLogJobTest {
    @Test
    fun crashOnAWorkerThreadIsReportedToTheCrashSdk() {
        Hosts.main()
        // join() lets the thread's uncaught-exception handling run to the end before the log is
        // read. single then fails if the report shows up zero times or twice.
        Thread({ throw IllegalStateException("worker broke") }, "worker").apply { start(); join() }
        val report = ShadowLog.getLogsForTag("UMCrash").single { it.throwable?.message == "worker broke" }
        assertEquals("custom log type=0", report.msg)
    }

    @Test
    fun logsGoToSlsWithTheBackendStsTokenAndTheUser() {
        Hosts.main()
        waitUntil { backend.log().any { it.startsWith("GET /student-api/aliyun/logger/getToken -> 200") } }
        // A 200 from the token request is not enough on its own, because the config is filled
        // after it. This second wait on securityToken has to pass before accessKeyId is read.
        waitUntil { LogUtil.mLogProducerConfig.securityToken != null }
        assertTrue(LogUtil.mLogProducerConfig.accessKeyId!!.startsWith("STS.local"))
        LogUtil.e("HostsTest", "remote log line")
        // The remote log is written asynchronously, so the test waits for the entry by its
        // LogType. last picks the newest if earlier lines of the same type exist.
        waitUntil { LogUtil.mLogProducerClient.logs.any { it.content["LogType"] == "HostsTest" } }
        val log = LogUtil.mLogProducerClient.logs.last { it.content["LogType"] == "HostsTest" }.content
        assertTrue(log["Message"]!!.endsWith("remote log line"))
        assertEquals("ERROR", log["Level"])
        assertEquals(UserManager.phone, log["phone"])
        assertEquals("release", log["Env"])
        assertEquals("OmoAndroid", LogUtil.mLogProducerConfig.topic)
    }
}
