/*
 * Wraps a JSON string as an OkHttp request body. The Builder collects keys in insertion order and
 * serializes them with Gson.
 */
package com.melmemex.http

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * application/json request body, from a JSON string or from key/values given to the Builder.
 */
class JsonBody(json: String) : RequestBody() {
    /**
     * Encoded once, so contentLength and writeTo report and send the same bytes.
     */
    private val bytes = json.toByteArray(Charsets.UTF_8)

    override fun contentType() = "application/json; charset=utf-8".toMediaType()

    override fun contentLength() = bytes.size.toLong()

    override fun writeTo(sink: BufferedSink) {
        sink.write(bytes)
    }

    class Builder {
        /**
         * LinkedHashMap keeps the JSON keys in the order they were added; adding a key again
         * overwrites its value in place.
         */
        private val params = LinkedHashMap<String, Any?>()

        fun add(key: String, value: Any?): Builder = apply { params[key] = value }

        fun build() = JsonBody(Gson().toJson(params))
    }
}
