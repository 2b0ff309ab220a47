/*
 * Treats a failed HttpResult as an error, throwing with its code and message; any successful
 * result maps to 0.
 */
package com.telrilio.parent.module.extension

import com.melmemex.http.HttpResult

internal object FollowSubmitResultChecker : (HttpResult<Any>) -> Int {

    override fun invoke(it: HttpResult<Any>): Int {
        if (!it.isSuccess) throw Exception("api return code=${it.code}, message=${it.message}")
        return 0
    }

}
