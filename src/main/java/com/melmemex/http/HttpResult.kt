package com.melmemex.http

import com.google.gson.annotations.SerializedName

/**
 * Response envelope {code, message, data}; the payload is read from "data".
 */
class HttpResult<out T> @JvmOverloads constructor(code: Int = 0, message: String = "", result: T? = null) : BaseHttpResult() {

    @Suppress("UNCHECKED_CAST")
    @SerializedName("data")
    @JvmField
    val result: T = result as T

    init {
        this.code = code
        this.message = message
    }

    fun getCode(): Int = code

    fun getMessage(): String = message ?: ""

    fun getResult(): T = result
}
