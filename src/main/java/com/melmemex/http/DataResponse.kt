/*
 * Adds a typed data payload to GCResponse's code and message.
 */
package com.melmemex.http

class DataResponse<T>(val data: T, code: Int, message: String?) : GCResponse(code, message)
