/*
 * Normalizes raw responses into HttpResult and reads their success flag and message without
 * failing on null.
 */
package com.telrilio.commonlib.http.util

import com.melmemex.http.HttpResult

/**
 * 兼容服务器响应数据不符合平台HttpResult格式的情况，建议使用此方法做下兼容，
 * 即：服务器可能不同程度的直接返回整个body或者data部分的数据
 */
fun getResponse(response: Any?): HttpResult<*> {
    return if (response is HttpResult<*>) {
        response
    } else {
        // Any non-HttpResult payload, including null, is wrapped with code 200 and an empty
        // message.
        HttpResult(200, "", response)
    }
}

fun isResponseSuccess(response: HttpResult<*>?): Boolean {
    if (response == null) {
        return false
    }
    return response.isSuccess
}

fun getResponseMsg(response: HttpResult<*>?): String? {
    // A null response gives "".
    return if (response != null) response.message else ""
}
