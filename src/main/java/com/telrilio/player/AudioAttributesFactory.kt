/*
 * Builds ExoPlayer AudioAttributes for playback. Usage is always media; only the content type
 * depends on the mediaType code.
 */
package com.telrilio.player

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.audio.AudioAttributes

/**
 * mediaType: 1 video, 2 music, anything else unknown content.
 */
object AudioAttributesFactory {
    fun getAudioAttributes(mediaType: Int): AudioAttributes {
        val contentType = when (mediaType) {
            1 -> C.AUDIO_CONTENT_TYPE_MOVIE
            2 -> C.AUDIO_CONTENT_TYPE_MUSIC
            else -> C.AUDIO_CONTENT_TYPE_UNKNOWN
        }
        // For example, getAudioAttributes(3) gives USAGE_MEDIA with AUDIO_CONTENT_TYPE_UNKNOWN.
        return AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(contentType).build()
    }
}
