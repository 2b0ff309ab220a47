/*
 * Implements MediaPlayer on top of an ExoPlayer whose network reads go through a cache before
 * plain HTTP. Callers store a Media with setDataSource, then prepareDataSource turns it into a
 * MediaItem and prepares the player, optionally starting playback. An internal Player.Listener
 * forwards ExoPlayer state changes, end-of-media and errors to a lazily created list of
 * PlayerEventListener, using the text from getPlayerStatus. release detaches the listeners and
 * frees the underlying player.
 */
package com.telrilio.player

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.jiongbull.jlog.JLog
import com.telrilio.commonlib.player.VideoCache

class SimplePlayer @JvmOverloads constructor(context: Context, mediaType: Int = 0, handleAudioFocus: Boolean = true) :
    MediaPlayer {

    companion object {
        const val TAG = "SimplePlayer"
    }

    /**
     * Only the application context is kept, so the player holds no reference to the context passed
     * in.
     */
    private val applicationContext: Context = context.applicationContext


    /**
     * Stays null until the first addPlayerEventListener; every dispatch does nothing while it is
     * null.
     */
    private var mPlayerEventListeners: MutableList<PlayerEventListener>? = null
    private var currentMedia: Media? = null

    /**
     * Declared before the init block because Kotlin runs property initialisers and init blocks in
     * source order; placed below it, addListener would receive null.
     */
    private val exoPlayerEventListener = object : Player.Listener {
        override fun onIsLoadingChanged(isLoading: Boolean) {
            super.onIsLoadingChanged(isLoading)
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
        }

        // The status text is sent first and onComplete follows on ENDED, so listeners see "ENDED"
        // before the completion callback.
        override fun onPlaybackStateChanged(state: Int) {
            super.onPlaybackStateChanged(state)
            dispatchOnPlayerStateChanged()
            if (state == Player.STATE_ENDED) {
                dispatchOnComplete()
            }
        }

        // Needed because READY maps to PLAYING or PAUSE by playWhenReady alone, so play and pause
        // change the reported status without any playback-state change.
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            super.onPlayWhenReadyChanged(playWhenReady, reason)
            dispatchOnPlayerStateChanged()
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            dispatchOnPlayerError(error)
            JLog.e(error, "onPlayerError")
        }
    }

    /**
     * Assigned once in init; it is public, so callers can also drive the ExoPlayer directly.
     */
    var exoPlayer: ExoPlayer

    init {
        // DefaultDataSource reads local, asset and raw Uris itself and hands network reads to the
        // cache source. The cache source serves bytes from VideoCache and fetches misses with this
        // HTTP source. Cross-protocol redirects let http redirect to https and back.
        val defaultHttpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)
        val cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(VideoCache.getInstance(applicationContext))
            .setUpstreamDataSourceFactory(defaultHttpDataSourceFactory)
        val defaultDataSourceFactory =
            DefaultDataSource.Factory(applicationContext, cacheDataSourceFactory)

        val mediaSourceFactory = DefaultMediaSourceFactory(defaultDataSourceFactory)

        // The second argument to setAudioAttributes controls whether ExoPlayer manages audio focus
        // itself.
        val player = ExoPlayer.Builder(applicationContext)
            .setAudioAttributes(
                AudioAttributesFactory.getAudioAttributes(
                    mediaType
                ), handleAudioFocus
            )
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
        exoPlayer = player
        player.addListener(exoPlayerEventListener)
    }

    val innerExoPlayer: ExoPlayer
        get() = exoPlayer

    override fun setDataSource(media: Media?) {
        this.currentMedia = media
    }

    override fun prepareDataSource() {
        prepareDataSource(false)
    }

    /**
     * Only logs when no Media is set, e.g. after reset(). Exceptions from building or preparing go
     * to the listeners' onPlayerError instead of being thrown.
     */
    override fun prepareDataSource(autoPlay: Boolean) {
        if (currentMedia != null) {
            try {
                exoPlayer.apply {
                    this.setMediaItem(buildMediaItem(currentMedia!!))
                    this.prepare()
                    if (autoPlay) {
                        // Calls this class's play(), i.e. play(false), so no seek to 0 is made
                        // before starting.
                        this@SimplePlayer.play()
                    }
                }
            } catch (e: Exception) {
                dispatchOnPlayerError(e)
            }
        } else {
            JLog.e("prepareDataSource 为空")
        }
    }

    override fun getCurrentMedia(): Media? {
        return currentMedia
    }

    override fun getCurrentPosition(): Long {
        return exoPlayer.currentPosition
    }

    override fun getDuration(): Long {
        return exoPlayer.duration
    }

    private fun buildMediaItem(media: Media): MediaItem {
        return MediaItem.Builder()
            .setMediaId(media.mediaId)
            .setUri(media.mediaUri)
            .build()
    }

    /**
     * IDLE, BUFFERING and ENDED pass through; READY becomes PLAYING when playWhenReady is set and
     * PAUSE otherwise, so this can read PLAYING while isPlaying() is false, e.g. while playback is
     * suppressed.
     */
    override fun getPlayerStatus(): String {
        var status = "IDLE"
        val playWhenReady: Boolean = exoPlayer.playWhenReady
        when (exoPlayer.playbackState) {
            Player.STATE_IDLE -> status = "IDLE"
            Player.STATE_BUFFERING -> status = "BUFFERING"
            Player.STATE_READY -> status = if (playWhenReady) {
                "PLAYING"
            } else {
                "PAUSE"
            }
            Player.STATE_ENDED -> status = "ENDED"
        }
        return status
    }

    override fun isPlaying(): Boolean {
        return exoPlayer.isPlaying
    }

    /**
     * Compares against the exact strings from getPlayerStatus, so renaming a status there changes
     * these results.
     */
    fun isPause(): Boolean {
        return getPlayerStatus() == "PAUSE"
    }

    fun isPlayComplete(): Boolean {
        return getPlayerStatus() == "ENDED"
    }

    override fun seekTo(positionMs: Long) {
        exoPlayer.seekTo(positionMs)
    }

    override fun play() {
        play(false)
    }

    /**
     * With restart true the seek to 0 comes before play, so playback begins again from the start,
     * e.g. after ENDED.
     */
    override fun play(restart: Boolean) {
        if (restart) {
            exoPlayer.seekTo(0)
        }
        exoPlayer.play()
    }

    override fun pause() {
        pause(false)
    }

    /**
     * Without force, pause only acts while isPlaying is true: during BUFFERING with playWhenReady
     * set, isPlaying is false, so pause() leaves playWhenReady on and playback starts once ready,
     * whereas pause(true) always clears it.
     */
    override fun pause(force: Boolean) {
        when {
            force -> {
                exoPlayer.pause()
            }
            exoPlayer.isPlaying -> {
                exoPlayer.pause()
            }
        }
    }

    /**
     * Without reset the media items stay, so prepare can reuse them; with reset they are cleared
     * too. currentMedia is untouched either way.
     */
    override fun stop(reset: Boolean) {
        exoPlayer.stop()
        if (reset) exoPlayer.clearMediaItems()
    }

    /**
     * Also forgets currentMedia, so a later prepareDataSource needs a new setDataSource first.
     */
    override fun reset() {
        stop(true)
        currentMedia = null
    }

    /**
     * The callers' listeners are cleared and the internal listener is removed before release, so
     * no callback reaches them from the release itself.
     */
    override fun release() {
        clearPlayerEventListener()
        exoPlayer.removeListener(exoPlayerEventListener)
        exoPlayer.release()
        currentMedia = null
    }


    /**
     * Duplicates are not checked, so a listener added twice is called twice per event, and one
     * remove drops only one of the two entries.
     */
    override fun addPlayerEventListener(listener: PlayerEventListener) {
        if (mPlayerEventListeners == null) {
            mPlayerEventListeners = ArrayList()
        }
        mPlayerEventListeners?.add(listener)
    }

    override fun removePlayerEventListener(listener: PlayerEventListener) {
        mPlayerEventListeners?.remove(listener)
    }

    private fun clearPlayerEventListener() {
        mPlayerEventListeners?.clear()
    }

    /**
     * The status is computed once, so every listener in one dispatch receives the same text.
     */
    private fun dispatchOnPlayerStateChanged() {
        JLog.i(getPlayerStatusText(exoPlayer).toString())
        val statusText = getPlayerStatus()
        mPlayerEventListeners?.let {
            for (listener in it) {
                listener.onPlayerStateChanged(statusText)
            }
        }
    }

    private fun dispatchOnComplete() {
        mPlayerEventListeners?.let {
            for (m in it) {
                m.onComplete()
            }
        }
    }

    private fun dispatchOnPlayerError(error: Exception) {
        mPlayerEventListeners?.let {
            for (m in it) {
                m.onPlayerError(error)
            }
        }
    }
}
