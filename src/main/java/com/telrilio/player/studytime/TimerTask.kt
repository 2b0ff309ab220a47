package com.telrilio.player.studytime

import android.os.Handler
import android.os.Looper

/**
 * Calls onTick every period ms on the main thread between start() and stop(); a second start while
 * running and a stop while stopped do nothing.
 */
abstract class TimerTask(private val period: Long = 60_000L) {
    private val handler = Handler(Looper.getMainLooper())
    private var running = false
    private val tick = object : Runnable {
        override fun run() {
            onTick()
            handler.postDelayed(this, period)
        }
    }

    fun start() {
        if (running) return
        running = true
        onStart()
        handler.postDelayed(tick, period)
    }

    fun stop(reason: String) {
        if (!running) return
        running = false
        handler.removeCallbacks(tick)
        onStop(reason)
    }

    open fun onStart() {}

    open fun onTick() {}

    open fun onStop(from: String) {}
}
