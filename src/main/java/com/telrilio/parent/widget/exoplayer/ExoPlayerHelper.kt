/*
 * Holds one ExoPlayer for the app. attachPlayer creates it on first use and binds it to a
 * PlayerView. loadVideo sets up a cached progressive source and the playback options. release
 * discards the player. loadVideo does nothing until attachPlayer has run, and after release the
 * next attachPlayer builds a new player. Only one playing-state listener is kept, so each load
 * replaces the callbacks of the load before it.
 */
package com.telrilio.parent.widget.exoplayer

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.melmemex.app.appContext

/**
 * One ExoPlayer shared by the video screens: attached to the screen's PlayerView, media read
 * through the app's video cache.
 */
object ExoPlayerHelper {

    private var mPlayer: ExoPlayer? = null
    private var mListener: Player.Listener? = null

    val currentPosition: Long
        get() = mPlayer?.currentPosition ?: 0L

    fun attachPlayer(playerView: PlayerView) {
        // The player is built with the application context, so the long-lived player does not
        // refer to a screen's activity context.
        val player = mPlayer ?: ExoPlayer.Builder(playerView.context.applicationContext).build().also { mPlayer = it }
        playerView.player = player
    }

    /**
     * speed 0 keeps normal speed; onStart/onEnd follow the player starting and stopping to play.
     */
    fun loadVideo(url: String, loop: Boolean = false, speed: Float = 1f, seekTime: Long = 0L, start: Boolean = false,
                  onStart: (() -> Unit)? = null, onEnd: (() -> Unit)? = null) {
        val player = mPlayer ?: return
        // Removing the old listener stops an earlier video's onStart and onEnd from firing for
        // this one.
        mListener?.let { player.removeListener(it) }
        mListener = object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // onEnd fires whenever playback stops, including on pause or buffering, not only
                // at the end of the media.
                if (isPlaying) onStart?.invoke() else onEnd?.invoke()
            }
        }.also { player.addListener(it) }
        // Reads go through the shared SimpleCache. On a cache miss, the default data source
        // fetches the URI.
        val factory = CacheDataSource.Factory().setCache(VideoCache.getSimpleCache())
            .setUpstreamDataSourceFactory(DefaultDataSource.Factory(appContext))
        player.setMediaSource(ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(url)))
        player.repeatMode = if (loop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        // Zero or negative speed falls back to normal speed; for example, speed 0f plays at 1f.
        player.setPlaybackSpeed(if (speed > 0f) speed else 1f)
        player.prepare()
        player.seekTo(seekTime)
        // With start false, the video stays prepared and paused at seekTime.
        player.playWhenReady = start
    }

    fun pause() {
        mPlayer?.pause()
    }

    fun release() {
        // mListener is cleared too, so a later load does not try to remove a listener from the
        // released player.
        mPlayer?.release()
        mPlayer = null
        mListener = null
    }

    object VideoCache {
        fun getSimpleCache(): SimpleCache = com.telrilio.commonlib.player.VideoCache.getInstance(appContext)
    }
}
