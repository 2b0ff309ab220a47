/*
 * Owns one lazily created ExoPlayer and mirrors it into an integer state: control calls such as
 * startPlayer, pausePlayer and stopPlayer set the state directly, while the player listener adds
 * the prepared, started, completed and error steps. Every change goes synchronously to the single
 * PlayStateChangeListener. Clients reach the service through PlayBinder; releasing drops the
 * player so the next startPlayer builds a new one, and destroying the service also calls
 * onShutdown.
 */
package com.telrilio.parent.music

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.telrilio.commonlib.player.VideoCache
import com.telrilio.player.AudioAttributesFactory

/**
 * Audio player service bound by PlayManager. Reports the states -1 error, 0 idle, 1 source set,
 * 2 preparing, 3 prepared, 4 started, 5 paused, 6 stopped, 7 completed, 8 released.
 */
class PlayService : Service() {

    interface PlayStateChangeListener {
        fun onStateChanged(state: Int)

        fun onShutdown()
    }

    inner class PlayBinder : Binder() {
        val service: PlayService
            get() = this@PlayService
    }

    private val binder = PlayBinder()
    private var exoPlayer: ExoPlayer? = null
    private var listener: PlayStateChangeListener? = null
    private var state = STATE_IDLE

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            val player = exoPlayer ?: return
            // startPlayer sets playWhenReady, so a normal load reports 2, then 3 and 4 together;
            // after a pause while preparing the state is 5, so READY reports nothing and
            // resumePlayer decides.
            if (playbackState == Player.STATE_READY && state == STATE_PREPARING) {
                setState(STATE_PREPARED)
                if (player.playWhenReady) setState(STATE_STARTED)
            } else if (playbackState == Player.STATE_ENDED && state != STATE_STOPPED) {
                setState(STATE_COMPLETED)
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            setState(STATE_ERROR)
        }
    }

    val isStarted: Boolean
        get() = state == STATE_STARTED

    val isPaused: Boolean
        get() = state == STATE_PAUSED

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * The system does not restart the service after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) = START_NOT_STICKY

    override fun onDestroy() {
        releasePlayer()
        listener?.onShutdown()
        listener = null
        super.onDestroy()
    }

    fun setPlayStateChangeListener(l: PlayStateChangeListener?) {
        listener = l
    }

    fun getExoPlayer(): ExoPlayer? = exoPlayer

    fun getPosition(): Long = exoPlayer?.currentPosition ?: 0L

    /** 0 while the duration is not known yet. */
    fun getDuration(): Long = exoPlayer?.duration?.takeIf { it > 0 } ?: 0L

    /** Loads url and plays it from lastPosition ms. */
    @JvmOverloads
    fun startPlayer(url: String?, lastPosition: Long = 0L) {
        val player = exoPlayer ?: createPlayer()
        // Stopping first drops the current item before the new one is set; a null url becomes an
        // empty URI and a negative position starts at 0.
        player.stop()
        player.setMediaItem(MediaItem.fromUri(url ?: ""), lastPosition.coerceAtLeast(0L))
        setState(STATE_INITIALIZED)
        player.playWhenReady = true
        player.prepare()
        setState(STATE_PREPARING)
    }

    fun pausePlayer() {
        val player = exoPlayer ?: return
        // Only a started or preparing player is paused; other states are left unchanged.
        if (state == STATE_STARTED || state == STATE_PREPARING) {
            player.pause()
            setState(STATE_PAUSED)
        }
    }

    fun resumePlayer() {
        val player = exoPlayer ?: return
        if (state == STATE_PAUSED || state == STATE_PREPARED) {
            player.play()
            // Resuming before the player is ready reports 2, so the later READY event reports 3
            // and then 4.
            setState(if (player.playbackState == Player.STATE_READY) STATE_STARTED else STATE_PREPARING)
        }
    }

    fun stopPlayer() {
        val player = exoPlayer ?: return
        player.stop()
        setState(STATE_STOPPED)
    }

    fun releasePlayer() {
        val player = exoPlayer ?: return
        // The field is cleared before release, so the next startPlayer creates a fresh player.
        exoPlayer = null
        player.removeListener(playerListener)
        player.release()
        setState(STATE_RELEASED)
    }

    fun seekTo(position: Long) {
        exoPlayer?.seekTo(position.coerceAtLeast(0L))
    }

    fun changeplayerSpeed(speed: Float) {
        exoPlayer?.setPlaybackSpeed(speed)
    }

    private fun createPlayer(): ExoPlayer {
        // Media is read through the player cache, which falls back to HTTP that follows redirects
        // between http and https.
        val cacheFactory = CacheDataSource.Factory()
            .setCache(VideoCache.getInstance(applicationContext))
            .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true))
        return ExoPlayer.Builder(applicationContext)
            .setMediaSourceFactory(DefaultMediaSourceFactory(DefaultDataSource.Factory(applicationContext, cacheFactory)))
            .setAudioAttributes(AudioAttributesFactory.getAudioAttributes(2), true)
            .build()
            .also {
                it.addListener(playerListener)
                exoPlayer = it
            }
    }

    private fun setState(newState: Int) {
        state = newState
        // Called on every set, even when the state does not change.
        listener?.onStateChanged(newState)
    }

    companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_INITIALIZED = 1
        const val STATE_PREPARING = 2
        const val STATE_PREPARED = 3
        const val STATE_STARTED = 4
        const val STATE_PAUSED = 5
        const val STATE_STOPPED = 6
        const val STATE_COMPLETED = 7
        const val STATE_RELEASED = 8
    }
}
