/*
 * Handles a three-part combined network result in the same way as the two-part handler. Each part
 * is unwrapped and tested first. Then the subscriber gets one onSuccess with the whole combined
 * object when all three pass, or one onFail built from the first failing part in order 1, 2, 3. A
 * null subscriber means nothing is delivered, but every check still runs.
 */
package com.telrilio.commonlib.http.helper

import com.telrilio.commonlib.http.IBaseSubscriber
import com.telrilio.commonlib.http.bean.Combined3Response
import com.telrilio.commonlib.http.util.getResponse
import com.telrilio.commonlib.http.util.isResponseSuccess
import com.melmemex.http.APiException
import com.melmemex.http.HttpResult

class Combined3Handler<T> :INetHandler<T>{
    override fun handleNetResponse(subscriber: IBaseSubscriber<T>?, response: T) {
        handleCombined3(subscriber,response)
    }
    private fun handleCombined3(subscriber: IBaseSubscriber<T>?, response: T) {
        // An unchecked cast: any response that is not a three-part combined response throws
        // ClassCastException here.
        val combined = response as Combined3Response<*, *, *>
        val response1: HttpResult<*>? = getResponse(combined.getResponse1())
        val response2: HttpResult<*>? = getResponse(combined.getResponse2())
        val response3: HttpResult<*>? = getResponse(combined.getResponse3())
        val success1: Boolean = isResponseSuccess(response1)
        val success2: Boolean = isResponseSuccess(response2)
        val success3: Boolean = isResponseSuccess(response3)
        if (success1 && success2 && success3) {
            subscriber?.onSuccess(response);
            return
        }
        // Example: with parts 2 and 3 failing, only part 2's code and message are reported.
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
        // Fallback report: part 1 or part 2 gives its code with m1 + m2, part 3 gives its code
        // with all three messages, and code 9000 is used when all three are null.
        val m1: String =  if (response1 == null) "" else response1.getMessage()
        val m2: String =  if (response2 == null) "" else response2.getMessage()
        val m3: String =  if (response3 == null)  "" else response3.getMessage()
        if (response1 != null) {
           subscriber?.onFail((APiException(response1.getCode(), m1 + m2)))
        } else if (response2 != null) {
            subscriber?.onFail((APiException(response2.getCode(), m1 + m2)))
        } else if (response3 != null) {
            subscriber?.onFail((APiException(response3.getCode(), m1 + m2 + m3)))
        } else {
            subscriber?.onFail((APiException(9000, m1 + m2 + m3)))
        }
    }
}
