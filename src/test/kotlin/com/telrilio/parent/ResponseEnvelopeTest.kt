/*
 * Checks how ApiSubscriber handles the HttpResult envelope, through a Recorder subclass that
 * stores the data, the error and completion. run subscribes a request and blocks until
 * onLoadFinish has been called. The tests cover a server error code with and without its toast,
 * and a 401 answer observed on EventBus through Logouts. They also cover code 40010 starting a
 * single version check, and the response helpers applied to bare data and null.
 */
package com.telrilio.parent

import com.melmemex.http.APiException
import com.melmemex.http.HttpResult
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.http.util.getResponse
import com.telrilio.commonlib.http.util.getResponseMsg
import com.telrilio.commonlib.http.util.isResponseSuccess
import com.telrilio.commonlib.user.Child
import com.telrilio.commonlib.user.UserEntity
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.AccountSteps.toast
import com.telrilio.parent.AppDriver.PASSWORD
import com.telrilio.parent.AppDriver.PHONE
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.module.user.model.UserModel
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.telrilio.commonlib.constant.LogoutEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

/** The response envelope: 200 delivers data, 401 logs out, 40010 checks for an update, other codes show the message. */
@RunWith(AppTestRunner::class)
class ResponseEnvelopeTest {
    /** Records what the app's subscriber hands on. */
    private class Recorder<T>(autoToast: Boolean = true) : ApiSubscriber<T>(null, autoToast) {
        var data: T? = null
        var error: APiException? = null
        /**
         * Set by onLoadFinish; run polls it, so a request that never finishes leaves run to
         * waitUntil's own limit.
         */
        var done = false
        override fun onSuccess(result: T) { data = result }
        /**
         * Calls super after recording, so the base class's own handling of the error, such as its
         * toast, still runs.
         */
        override fun onApiError(apiException: APiException?) { error = apiException; super.onApiError(apiException) }
        override fun onLoadFinish() { done = true }
    }

    /**
     * Collects isUserAction of each LogoutEvent; it is registered only around the 401 request.
     */
    class Logouts {
        val seen = mutableListOf<Boolean>()
        @Subscribe fun on(e: LogoutEvent) { seen += e.isUserAction }
    }

    private fun <T> run(request: Observable<HttpResult<T>>, autoToast: Boolean = true) =
        Recorder<T>(autoToast).also { request.subscribe(it); waitUntil { it.done } }

    @Test
    fun otherCodesShowTheServerMessageUnlessToastsAreOff() {
        val wrong = run(UserModel.loginByPassword(PHONE, "wrong-password"))
        assertEquals(40003, wrong.error!!.code)
        // The toast text is the server's message for code 40003.
        assertEquals("密码错误", toast())
        assertNull(wrong.data)
        val quiet = run(UserModel.loginByPassword("1380000000x", PASSWORD), autoToast = false)
        assertEquals("手机号格式不正确", quiet.error!!.message)
        // With autoToast off the second error shows no toast, so the last one is still the
        // wrong-password message.
        assertEquals("密码错误", toast())
    }

    @Test
    fun tokenHeaderIsSentOnceLoggedInAnd401LogsOut() {
        // no saved log-in: no token header, the server answers 401 and the app is told to log out
        val logouts = Logouts().also { EventBus.getDefault().register(it) }
        val refused = run(UserModel.getCurrentChildInfo())
        EventBus.getDefault().unregister(logouts)
        // A 401 does not reach onApiError; it shows up only as a logout event with isUserAction
        // false.
        assertNull(refused.error)
        assertEquals(listOf(false), logouts.seen)
        // a log-in's token goes with every later call
        val entity: UserEntity = run(UserModel.loginByPassword(PHONE, PASSWORD)).data!!
        // Saving the entity is what makes the next request carry the token header.
        UserManager.saveUserEntity(entity)
        val child: Child = run(UserModel.getCurrentChildInfo()).data!!
        assertEquals(1001, child.id)
    }

    @Test
    fun code40010ChecksForAnUpdateOnceInFiveSeconds() {
        val checks = { backend.log().count { it.startsWith("GET /student-api/app/version/getLatest") } }
        val ended = { ShadowLog.getLogsForTag("UpdateBuilder").count { it.msg.startsWith("no newer version") } }
        // The logger token request serves as the sign that start-up work, including the update
        // checker, has run.
        waitUntil { backend.log().any { it.contains("aliyun/logger/getToken") } } // the update checker is set up
        val before = checks() to ended()
        val forced = Recorder<Any>()
        // Both answers are fed straight to onNext without a network call; only the first may start
        // a check.
        forced.onNext(HttpResult(40010, "请升级到最新版本"))
        forced.onNext(HttpResult(40010, "请升级到最新版本"))
        // the check the first answer started runs to its end (no newer version); it was the only one
        waitUntil { ended() > before.second }
        // Exactly one more getLatest request, even though two 40010 answers arrived.
        assertEquals(before.first + 1, checks())
        assertNull(forced.error)
    }

    @Test
    fun bareDataCountsAsSuccess() {
        // A bare list passed through getResponse counts as success, while a wrapped 401 and null
        // do not.
        assertTrue(isResponseSuccess(getResponse(listOf(1))))
        assertFalse(isResponseSuccess(getResponse(HttpResult<Any>(401, "x"))))
        assertFalse(isResponseSuccess(null))
        assertEquals("", getResponseMsg(null))
    }
}
