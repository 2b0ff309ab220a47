/*
 * Handles a four-part combined network result. The four parts are unwrapped and their success
 * flags are computed before any branch. If all four pass, the subscriber gets onSuccess with the
 * whole combined object. Otherwise it gets exactly one onFail from the earliest failing part, in
 * order 1 to 4. Messages in the final fallback come from getResponseMsg rather than from the parts
 * directly.
 */
package com.telrilio.commonlib.http.helper

import com.telrilio.commonlib.http.IBaseSubscriber
import com.telrilio.commonlib.http.bean.Combined4Response
import com.telrilio.commonlib.http.util.getResponse
import com.telrilio.commonlib.http.util.getResponseMsg
import com.telrilio.commonlib.http.util.isResponseSuccess
import com.melmemex.http.APiException
import com.melmemex.http.HttpResult

class Combined4Handler<T> :INetHandler<T> {
    override fun handleNetResponse(subscriber: IBaseSubscriber<T>?, response: T) {
        handleCombined4(subscriber, response)
    }

    private fun handleCombined4(subscriber: IBaseSubscriber<T>?, response: T) {
        // An unchecked cast: a response of any other type throws ClassCastException before any
        // callback.
        val combined = response as Combined4Response<*, *, *, *>
        val response1: HttpResult<*>? = getResponse(combined.getResponse1())
        val response2: HttpResult<*>? = getResponse(combined.getResponse2())
        val response3: HttpResult<*>? = getResponse(combined.getResponse3())
        val response4: HttpResult<*>? = getResponse(combined.getResponse4())
        val success1: Boolean = isResponseSuccess(response1)
        val success2: Boolean = isResponseSuccess(response2)
        val success3: Boolean = isResponseSuccess(response3)
        val success4: Boolean = isResponseSuccess(response4)
        if (success1 && success2 && success3 && success4) {
            subscriber?.onSuccess(response)
            return
        }
        // Order matters: if parts 1 and 4 both fail, only part 1's code and message reach the
        // subscriber, and part 4's failure is dropped.
        if (!success1) {
            subscriber?.onFail(APiException(response1!!.getCode(), response1.getMessage()))
            return
        }
        if (!success2) {
            subscriber?.onFail(APiException(response2!!.getCode(), response2.getMessage()))
            return
        }
        if (!success3) {
            subscriber?.onFail(APiException(response3!!.getCode(), response3!!.getMessage()))
            return
        }
        if (!success4) {
            subscriber?.onFail(APiException(response4!!.getCode(), response4.getMessage()))
            return
        }
        // In this fallback, each non-null branch reports only its own part's message. All four
        // messages are joined only for code 9000, which is used when every part is null.
        val m1 = getResponseMsg(response1)
        val m2 = getResponseMsg(response2)
        val m3 = getResponseMsg(response3)
        val m4 = getResponseMsg(response4)
        if (response1 != null) {
            subscriber?.onFail(APiException(response1.getCode(), m1))
        } else if (response2 != null) {
            subscriber?.onFail(APiException(response2.getCode(), m2))
        } else if (response3 != null) {
            subscriber?.onFail(APiException(response3.getCode(), m3))
        } else if (response4 != null) {
            subscriber?.onFail(APiException(response4.getCode(), m4))
        } else {
            subscriber?.onFail(APiException(9000,m1 + m2 + m3 + m4))
        }
    }
}
