/*
 * Tracks registration in a flag on the receiver, so a second register, even with another context,
 * is skipped until unregister runs.
 */
package com.telrilio.parent.study.listening.music.audionoisy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

/**
 * Subclasses handle AudioManager.ACTION_AUDIO_BECOMING_NOISY. Registering twice or unregistering
 * while not registered does nothing.
 */
abstract class NoisyBroadcastReceiver : BroadcastReceiver() {
    private var registered = false

    fun register(context: Context, intentFilter: IntentFilter) {
        if (registered) return
        context.registerReceiver(this, intentFilter)
        registered = true
    }

    fun unregister(context: Context) {
        if (!registered) return
        // Cleared before the call, so a throwing unregisterReceiver still leaves the flag false.
        registered = false
        context.unregisterReceiver(this)
    }
}
