/*
 * Turns a two-part combined network result into a single callback: the response is cast to a
 * two-part combined response, each part is unwrapped and checked, and the subscriber gets
 * onSuccess with the whole combined object or onFail with one part's code and message. Part 1 is
 * checked before part 2, so its failure wins when both fail.
 */
package com.telrilio.commonlib.http.helper

import com.telrilio.commonlib.http.IBaseSubscriber
import com.telrilio.commonlib.http.bean.Combined2Response
import com.telrilio.commonlib.http.util.getResponse
import com.telrilio.commonlib.http.util.isResponseSuccess
import com.melmemex.http.APiException
import com.melmemex.http.HttpResult

class Combined2Handler<T> : INetHandler<T> {
    override fun handleNetResponse(subscriber: IBaseSubscriber<T>?, response: T) {
        handleCombined2(subscriber, response)
    }

    private fun handleCombined2(subscriber: IBaseSubscriber<T>?, response: T) {
        // The cast is unchecked against T, so a response of any other type throws
        // ClassCastException here, before any callback.
        val combined: Combined2Response<*, *> = response as Combined2Response<*, *>
        val response1: HttpResult<*>? = getResponse(combined.getResponse1())
        val response2: HttpResult<*>? = getResponse(combined.getResponse2())
        val success1: Boolean = isResponseSuccess(response1)
        val success2: Boolean = isResponseSuccess(response2)
        if (success1 && success2) {
            subscriber?.onSuccess(response)
            return
        }
        // Example: if part 1 fails with code 500 and part 2 also fails, onFail gets code 500 and
        // only part 1's message.
        if (!success1) {
            subscriber?.onFail(APiException(response1!!.getCode(), response1.getMessage()))
            return
        }
        if (!success2) {
            subscriber?.onFail(APiException(response2!!.getCode(), response2.getMessage()))
            return
        }
        val m1: String = if (response1 != null) response1.getMessage() else ""
        val m2: String = if (response2 != null) response2.getMessage() else ""
        if (response1 != null) {
            subscriber?.onFail(APiException(response1.getCode(), m1 + m2))
        } else if (response2 != null) {
            subscriber?.onFail(APiException(response2.getCode(), m1 + m2))
        } else {
            subscriber?.onFail(APiException(9000, m1 + m2))
        }
    }
}
