/*
 * Registers and unregisters a NoisyBroadcastReceiver for the audio-becoming-noisy broadcast. Both
 * use the application context, so the unregister matches the register.
 */
package com.telrilio.parent.study.listening.music.audionoisy

import android.content.IntentFilter
import android.media.AudioManager
import com.melmemex.app.appContext

fun registerNoisyReceiver(receiver: NoisyBroadcastReceiver) {
    val intentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    receiver.register(appContext, intentFilter)
}

fun unregisterNoisyReceiver(receiver: NoisyBroadcastReceiver) {
    receiver.unregister(appContext)
}
