package com.telrilio.parent.hosts

import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.log.LogUtil
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.study.net.Repository
import com.telrilio.parent.study.bean.ActivityListInfo
import com.melmemex.http.transformer.RxSchedulerHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

/** Jobs 54 and 55: crash reports through CrashReportHelper to the Umeng crash stand-in; remote logs through LogUtil with the backend's STS token. */
@RunWith(AppTestRunner::class)
class CrashAndRemoteLogJobTest {
    @Test
    fun httpErrorIsToastedAndReportedAsCrashType143419() {
        Hosts.main()
        var failed = false
        Repository.getCommonApi().getLatestInstActivity().compose(RxSchedulerHelper.io_main())
            .subscribe(object : ApiSubscriber<ActivityListInfo.InstActivity>() {
                override fun onSuccess(t: ActivityListInfo.InstActivity?) {}
                override fun onFail(e: Throwable?) { failed = true }
            })
        waitUntil { failed }
        assertEquals("服务器异常", Hosts.lastToast())
        assertTrue(ShadowLog.getLogsForTag("UMCrash").any { it.msg == "custom log type=143419" && it.throwable.message!!.contains("404") })
    }

    @Test
    fun logsGoToSlsWithTheBackendStsTokenAndTheUser() {
        Hosts.main()
        waitUntil { backend.log().any { it.startsWith("GET /student-api/aliyun/logger/getToken -> 200") } }
        waitUntil { LogUtil.mLogProducerConfig.securityToken != null }
        assertTrue(LogUtil.mLogProducerConfig.accessKeyId!!.startsWith("STS.local"))
        LogUtil.e("HostsTest", "remote log line")
        waitUntil { LogUtil.mLogProducerClient.logs.any { it.content["LogType"] == "HostsTest" } }
        val log = LogUtil.mLogProducerClient.logs.last { it.content["LogType"] == "HostsTest" }.content
        assertTrue(log["Message"]!!.endsWith("remote log line"))
        assertEquals("ERROR", log["Level"])
        assertEquals(UserManager.phone, log["phone"])
        assertEquals("release", log["Env"])
        assertEquals("OmoAndroid", LogUtil.mLogProducerConfig.topic)
    }
}
