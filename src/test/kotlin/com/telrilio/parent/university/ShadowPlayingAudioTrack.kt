package com.telrilio.parent.university

import android.media.AudioFormat
import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import java.nio.ByteBuffer

/**
 * The device's audio output for tests that listen: it plays what is written at the track's sample
 * rate by the app's clock and takes no more than its buffer holds (the host's track takes any amount
 * at once and reports it played).
 */
@Implements(AudioTrack::class)
class ShadowPlayingAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var written = 0.0
    private var played = 0.0
    private var playing = false
    private var last = 0L

    private fun update(): Double {
        val now = SystemClock.uptimeMillis()
        if (playing) played = minOf(written, played + (now - last) * track.sampleRate / 1000.0)
        last = now
        return played
    }

    private fun accept(size: Int): Int {
        val frameBytes = track.channelCount * when (track.audioFormat) {
            AudioFormat.ENCODING_PCM_8BIT -> 1; AudioFormat.ENCODING_PCM_FLOAT -> 4; else -> 2 }
        val room = (track.bufferSizeInFrames - (written - update())).toInt().coerceAtLeast(0)
        val frames = minOf(size / frameBytes, room)
        written += frames
        return frames * frameBytes
    }

    @Implementation
    override fun getPlaybackHeadPosition(): Int = update().toInt()

    @Implementation
    override fun play() {
        update()
        playing = true
        sounding += this
        super.play()
    }

    @Implementation
    protected fun native_pause() {
        update()
        playing = false
        sounding -= this
    }

    @Implementation
    override fun flush() {
        update()
        written = 0.0
        played = 0.0
    }

    @Implementation
    override fun native_write_byte(data: ByteArray, offset: Int, size: Int, format: Int, blocking: Boolean) = accept(size)

    @Implementation(minSdk = 29)
    override fun native_write_native_bytes(data: ByteBuffer, position: Int, size: Int, format: Int, blocking: Boolean) = accept(size)

    companion object {
        /** The tracks that play now: a player pauses its track on its own thread, after the app has marked it paused. */
        val sounding: MutableSet<ShadowPlayingAudioTrack> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    }
}
