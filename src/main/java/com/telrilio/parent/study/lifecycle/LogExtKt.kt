/*
 * Adds logv, logd, logi, logw and loge extensions on String that send the string itself as the
 * message. They use TAG unless another tag is given. All five go through one private log function,
 * which checks the HkcOmoLog switch before choosing the Log call. The JvmName annotation exposes
 * these functions to Java as static methods of LogExtKt.
 */
@file:JvmName("LogExtKt")

package com.telrilio.parent.study.lifecycle

import android.util.Log

/**
 * Log打印工具类
 */
var HkcOmoLog: Boolean = true
/**
 * This is the default tag for every extension when the caller passes none.
 */
const val TAG = "HkcOmo"

fun String.logv(tag: String = TAG) {
    log(level = LEVEL.V, tag = tag, message = this)
}

fun String.logd(tag: String = TAG) {
    log(LEVEL.D, tag = tag, message = this)
}

fun String.logi(tag: String = TAG) {
    log(LEVEL.I, tag = tag, message = this)
}

fun String.logw(tag: String = TAG) {
    log(LEVEL.W, tag = tag, message = this)
}

fun String.loge(tag: String = TAG) {
    log(LEVEL.E, tag = tag, message = this)
}

private fun log(level: LEVEL, tag: String, message: String) {
    // When HkcOmoLog is false, every level is dropped, including errors.
    if (!HkcOmoLog) return
    when (level) {
        LEVEL.V -> {
            Log.v(tag, message)
        }
        LEVEL.D -> {
            Log.d(tag, message)
        }
        LEVEL.I -> {
            Log.i(tag, message)
        }
        LEVEL.E -> {
            Log.e(tag, message)
        }
        LEVEL.W -> {
            Log.w(tag, message)
        }
    }
}
