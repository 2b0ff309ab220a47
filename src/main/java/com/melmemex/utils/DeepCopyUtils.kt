package com.melmemex.utils

import com.google.gson.Gson

object DeepCopyUtils {
    /** A new object with the same content, copied through JSON. */
    inline fun <reified T> deepCopy(obj: T): T = Gson().let { it.fromJson(it.toJson(obj), T::class.java) }
}
