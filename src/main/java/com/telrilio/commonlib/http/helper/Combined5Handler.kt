/*
 * Handles a five-part combined network result. The response is cast, all five parts are unwrapped,
 * and all five are tested before any decision is made. The subscriber then gets a single callback:
 * onSuccess with the whole combined object if every part passes. Otherwise it gets onFail from the
 * first failing part, scanning from 1 to 5. A null subscriber silences the callbacks but not the
 * work.
 */
package com.telrilio.commonlib.http.helper

import com.telrilio.commonlib.http.IBaseSubscriber
import com.telrilio.commonlib.http.bean.Combined5Response
import com.telrilio.commonlib.http.util.getResponse
import com.telrilio.commonlib.http.util.isResponseSuccess
import com.melmemex.http.APiException
import com.melmemex.http.HttpResult

class Combined5Handler<T> : INetHandler<T> {
    override fun handleNetResponse(subscriber: IBaseSubscriber<T>?, response: T) {
        handleCombined5(subscriber, response)
    }

    private fun handleCombined5(subscriber: IBaseSubscriber<T>?, response: T) {
        // An unchecked cast: a response of any other type throws ClassCastException here.
        val combined = response as Combined5Response<*, *, *, *, *>
        val response1: HttpResult<*>? = getResponse(combined.getResponse1())
        val response2: HttpResult<*>? = getResponse(combined.getResponse2())
        val response3: HttpResult<*>? = getResponse(combined.getResponse3())
        val response4: HttpResult<*>? = getResponse(combined.getResponse4())
        val response5: HttpResult<*>? = getResponse(combined.getResponse5())
        // All five flags are computed up front, so getResponse and isResponseSuccess run for every
        // part even when part 1 has already failed.
        val success1: Boolean = isResponseSuccess(response1)
        val success2: Boolean = isResponseSuccess(response2)
        val success3: Boolean = isResponseSuccess(response3)
        val success4: Boolean = isResponseSuccess(response4)
        val success5: Boolean = isResponseSuccess(response5)
        if (success1 && success2 && success3 && success4 && success5) {
            subscriber?.onSuccess(response)
            return
        }
        // Example: if parts 3 and 5 fail, parts 1 and 2 pass these checks and part 3's code and
        // message are reported. Part 5 is never reported.
        if (!success1) {
            subscriber?.onFail(APiException(response1!!.getCode(), response1.getMessage()))
            return
        }
        if (!success2) {
            subscriber?.onFail(APiException(response2!!.getCode(), response2.getMessage()))
            return
        }
        if (!success3) {
            subscriber?.onFail(APiException(response3!!.getCode(), response3.getMessage()))
            return
        }
        if (!success4) {
            subscriber?.onFail(APiException(response4!!.getCode(), response4!!.getMessage()))
            return
        }
        if (!success5) {
            subscriber?.onFail(APiException(response5!!.getCode(), response5!!.getMessage()))
            return
        }
        // Fallback messages: a null part contributes an empty string. Each non-null branch below
        // then uses only its own part's code and message.
        val m1: String = if (response1 == null) "" else response1.getMessage()
        val m2: String = if (response2 == null) "" else response2.getMessage()
        val m3: String = if (response3 == null) "" else response3.getMessage()
        val m4: String = if (response4 == null) "" else response4.getMessage()
        val m5: String = if (response5 == null) "" else response5.getMessage()
        if (response1 != null) {
            subscriber?.onFail(APiException(response1.getCode(), m1))
        } else if (response2 != null) {
            subscriber?.onFail(APiException(response2.getCode(), m2))
        } else if (response3 != null) {
            subscriber?.onFail(APiException(response3.getCode(), m3))
        } else if (response4 != null) {
            subscriber?.onFail(APiException(response4.getCode(), m4))
        } else if (response5 != null) {
            subscriber?.onFail(APiException(response5.getCode(), m5))
        } else {
            // This branch runs only when all five parts are null. Then m1 and m2 are both empty,
            // so code 9000 goes out with an empty message.
            subscriber?.onFail(APiException(9000, m1 + m2))
        }
    }
}
