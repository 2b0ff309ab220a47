/*
 * Delivers a single network result to a subscriber. An HttpResult is passed on or turned into a
 * failure by its own isSuccess flag. Any other value is treated as a success.
 */
package com.telrilio.commonlib.http.helper

import com.telrilio.commonlib.http.IBaseSubscriber
import com.melmemex.http.APiException
import com.melmemex.http.HttpResult

open class SingleHandler<T> : INetHandler<T> {
    override fun handleNetResponse(subscriber: IBaseSubscriber<T>?, response: T) {
        handleSingleResponse(subscriber, response)
    }

    private fun handleSingleResponse(subscriber: IBaseSubscriber<T>?, response: T) {
        // Non-HttpResult responses skip every check and go straight to onSuccess.
        if (response is HttpResult<*>) {
            val httpResult: HttpResult<*> = response as HttpResult<*>
            if (httpResult.isSuccess()) {
                subscriber?.onSuccess(response)
            } else {
                // The failure exception is built from the whole result rather than from a separate
                // code and message.
                subscriber?.onFail(APiException(httpResult as HttpResult<Any?>))
            }
        } else {
            subscriber?.onSuccess(response)
        }
    }
}
