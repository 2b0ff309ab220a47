/*
 * Drives a countdown by re-posting one Runnable on the main-thread Handler, so every callback runs
 * on the main thread. start resets the time and posts the first tick at once. pause removes the
 * pending tick and keeps its remaining delay, and resume re-posts it with that delay. cancel and
 * reset both remove the tick; only cancel calls onCancel. The flags running, isPaused, isFinished
 * and isCanceled decide which calls take effect.
 */
package com.melmemex.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import kotlin.math.min

/**
 * Countdown of [totalMillis] in steps of [intervalMillis] that can be paused and resumed.
 * onTick gets the time left, first the full total, last 0, then onFinish runs.
 */
abstract class BaseCountDownTimer(private val totalMillis: Long, private val intervalMillis: Long) {
    private val handler = Handler(Looper.getMainLooper())
    private var remaining = totalMillis
    /**
     * Uptime at which the pending tick is due; pause subtracts the current uptime from it to get
     * the delay left.
     */
    private var nextTickAt = 0L
    private var pausedDelay = 0L
    private var running = false

    var isPaused = false
        private set
    var isFinished = false
        private set
    var isCanceled = false
        private set

    /**
     * remaining is lowered before the delay, so the next onTick reports the time left when it
     * fires. For example, total 1000 and interval 300 give ticks of 1000, 700, 400, 100 and 0; the
     * last step is only 100 ms.
     */
    private val tick = object : Runnable {
        override fun run() {
            onTick(remaining)
            if (remaining <= 0) {
                running = false
                isFinished = true
                onFinish()
                return
            }
            val step = min(intervalMillis, remaining)
            remaining -= step
            nextTickAt = SystemClock.uptimeMillis() + step
            handler.postDelayed(this, step)
        }
    }

    fun start() {
        // Ignored while counting or paused. After a finish or cancel it starts again from the full
        // total.
        if (running || isPaused) return
        remaining = totalMillis
        isFinished = false
        isCanceled = false
        running = true
        onStart(remaining)
        nextTickAt = SystemClock.uptimeMillis()
        handler.post(tick)
    }

    fun pause() {
        if (!running) return
        handler.removeCallbacks(tick)
        // Clamped at 0, so a tick that was already overdue fires immediately on resume.
        pausedDelay = (nextTickAt - SystemClock.uptimeMillis()).coerceAtLeast(0)
        running = false
        isPaused = true
    }

    fun resume() {
        if (!isPaused) return
        isPaused = false
        running = true
        nextTickAt = SystemClock.uptimeMillis() + pausedDelay
        handler.postDelayed(tick, pausedDelay)
    }

    fun cancel() {
        // Only a live or paused timer can be canceled, so onCancel runs once per run.
        if (!running && !isPaused) return
        handler.removeCallbacks(tick)
        running = false
        isPaused = false
        isCanceled = true
        onCancel()
    }

    /** Back to the full time, neither started nor finished nor canceled. */
    fun reset() {
        // Stops any pending tick without calling onCancel.
        handler.removeCallbacks(tick)
        remaining = totalMillis
        running = false
        isPaused = false
        isFinished = false
        isCanceled = false
    }

    abstract fun onStart(millisUntilFinished: Long)

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    abstract fun onCancel()
}
