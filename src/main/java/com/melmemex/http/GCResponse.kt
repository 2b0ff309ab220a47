package com.melmemex.http

/**
 * Code and message of a response, as in BaseHttpResult.
 */
open class GCResponse(code: Int, message: String?) : BaseHttpResult() {
    init {
        this.code = code
        this.message = message
    }
}
