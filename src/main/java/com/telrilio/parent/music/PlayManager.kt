/*
 * Coordinates audio playback for the app as a process-wide singleton that owns a connection to
 * PlayService and relays commands to it. Callers set a song list, then call dispatch or
 * dispatchWithPosition. If the service is not bound yet, the requested song, start position and
 * play flag are stored, and onServiceConnected replays them. The service reports state codes back
 * through onStateChanged, which drives the notification, media session, noisy-audio receiver, A-B
 * repeat helper and auto-advance, then passes the code on to registered PlayerCallbacks. A 30 ms
 * ticker feeds ProgressCallbacks and enforces the A-B loop, and a CountDownTimer can pause
 * playback after a set time.
 */
package com.telrilio.parent.music

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.IBinder
import android.os.ResultReceiver
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.core.app.NotificationManagerCompat

import com.google.android.exoplayer2.ExoPlayer
import com.telrilio.parent.module.university.audio.CutABHelper
import com.telrilio.parent.music.interfaces.PlayerCallback
import com.telrilio.parent.music.interfaces.ProgressCallback
import com.jiongbull.jlog.JLog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

/**
 * Built only through getInstance, which passes the application context, so the long-lived
 * singleton holds no Activity.
 */
class PlayManager private constructor(private val mContext: Context) : PlayService.PlayStateChangeListener {
    /**
     * Playlist the play rule walks. While it is null or empty, dispatch and dispatchWithPosition
     * return without doing anything, and release sets it back to null.
     */
    var songLists: List<Song>? = null
    /**
     * Song last handed to the service, or the one to start once the service binds. dispatch
     * compares its argument with this to choose between toggling pause and starting a new track.
     */
    var currentSong: Song? = null
    /**
     * Non-null only between onServiceConnected and a disconnect or release. Every player query
     * falls back to 0 or false while it is null.
     */
    private var mService: PlayService? = null
    /**
     * Set only when bindService returned true, so unbindPlayService never unbinds a connection
     * that was never made.
     */
    private var mBound = false

    private val PERIOD = 1000
    private var mDelayDisposable: Disposable? = null

    /**
     * True after pause() with its default argument, including the countdown's final pause. Every
     * state code except 5 resets it, and the noisy receiver pauses with false, so callers can tell
     * a user pause from an automatic one.
     */
    var isPausedByUser = false
        private set
    /**
     * Last state code from the service, replayed to a newly registered callback by
     * registerCallback.
     */
    private var mState = 0

    /**
     * Pauses when output is about to become noisy, for example when headphones are unplugged,
     * passing false so the pause is not counted as the user's. It is registered on state code 4
     * and unregistered on codes -1, 5, 6, 7 and 8.
     */
    private var mNoisyReceiver = object : NoisyBroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "NoisyBroadcastReceiver")
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                this@PlayManager.pause(false)
            }
        }
    }

    private val mConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mService = (service as PlayService.PlayBinder).service
            mService?.setPlayStateChangeListener(this@PlayManager)
            Log.d(TAG, "onServiceConnected " + this@PlayManager.currentSong)
            // The media session is rebuilt on every connection, because startRemoteControl first
            // releases any previous one.
            startRemoteControl()
            // Replays the request stored while unbound. Example: dispatchWithPosition(song, 42000,
            // false) before binding stores 42000 and false, so here the song is only selected and
            // seeked to 42000 rather than started.
            if (!isPlaying) {
                dispatchWithPosition(this@PlayManager.currentSong, mLastPosition, mPlayAfterServiceBinded)
                // Restores the default so that later binds play immediately unless a caller asks
                // otherwise.
                mPlayAfterServiceBinded = DEFAULTVALUE_PLAYAFTERSERVICEBIND
            }
        }

        // Called when the service's process goes away. The stale reference is dropped, and the
        // service is started and bound again so that control returns without the caller acting.
        override fun onServiceDisconnected(name: ComponentName) {
            Log.d(TAG, "onServiceDisconnected " + name)
            mService?.setPlayStateChangeListener(null)
            mService = null
            startPlayService()
            bindPlayService()
        }
    }

    private var mPlayRule: Rule = Rulers.RULER_LIST_LOOP

    /**
     * Whether the request replayed in onServiceConnected should start playback or only seek. Only
     * dispatchWithPosition sets it, and only while the service is missing.
     */
    private var mPlayAfterServiceBinded = DEFAULTVALUE_PLAYAFTERSERVICEBIND
    /**
     * Start position for that replay. It is reset to 0 once a playImmediately dispatch consumes
     * it.
     */
    private var mLastPosition: Long = 0

    var mCountDownTimer: CountDownTimer? = null

    var countdownTime: Long = 0
        private set

    /**
     * A-B repeat state for the current track. Code 1 replaces it with a fresh helper sized to the
     * duration, and code 4 passes the duration to the existing one.
     */
    private var mCutHelper: CutABHelper = CutABHelper(0)
        private set

    val cutHelper: CutABHelper
        get() = mCutHelper

    /**
     * Speed last requested through changeSpeed. It is stored even when no service is bound to
     * apply it.
     */
    var playSpeed = 1.0f

    var notificationAgent: NotificationAgent? = null

    var rule: Rule
        get() = mPlayRule
        set(rule) {
            mPlayRule = rule
            // Every registered callback hears the new rule straight away.
            if (mCallbacks != null) {
                for (callback in mCallbacks!!) {
                    callback.onPlayRuleChanged(mPlayRule)
                }
            }
        }

    /**
     * Public and mutable, so every access checks it for null first.
     */
    var mCallbacks: MutableList<PlayerCallback>? = ArrayList()
    private val mProgressCallbacks = ArrayList<ProgressCallback>()

    /**
     * Replaces the playlist without touching currentSong or the player. The extra callback is
     * notified after the registered ones and is not registered itself, so if it is also registered
     * it hears the event twice.
     */
    fun setDatas(songs: List<Song>, callback: PlayerCallback?) {
        this.songLists = songs
        if (mCallbacks != null) {
            for (callback1 in mCallbacks!!) {
                callback1.onPlayListPrepared(songs)
            }
        }
        callback?.onPlayListPrepared(songs)
    }

    private fun bindPlayService() {
        Log.d(TAG, "bindPlayService")
        // BIND_AUTO_CREATE creates the service if it is not running yet.
        if (mContext.bindService(Intent(mContext, PlayService::class.java), mConnection, Context.BIND_AUTO_CREATE)) {
            mBound = true
        }
    }

    private fun unbindPlayService() {
        Log.i(TAG, "unbindPlayService")
        // Unbinding a connection that is not bound throws IllegalArgumentException, so this only
        // runs while a bind is outstanding.
        if (mBound) {
            mContext.unbindService(mConnection)
            mBound = false
        }
    }

    private fun startPlayService() {
        Log.d(TAG, "startPlayService")
        // The service is started as well as bound, so it keeps running after an unbind until
        // stopPlayService stops it.
        mContext.startService(Intent(mContext, PlayService::class.java))
    }

    private fun stopPlayService() {
        mContext.stopService(Intent(mContext, PlayService::class.java))
    }

    val isPlaying: Boolean
        get() = mService != null && mService!!.isStarted

    val isPaused: Boolean
        get() = mService != null && mService!!.isPaused


    val position: Long
        get() = if (mService != null) mService!!.getPosition() else 0

    val duration: Long
        get() = if (mService != null) mService!!.getDuration() else 0

    @JvmOverloads
    fun registerCallback(callback: PlayerCallback, updateOnceNow: Boolean = false) {
        if (mCallbacks != null && mCallbacks!!.contains(callback)) {
            return
        }

        mCallbacks?.add(callback)

        if (updateOnceNow) {
            callback.onPlayRuleChanged(mPlayRule)
            currentSong?.let { callback.onPlayStateChanged(mState, currentSong?:return@let) }
        }
    }

    fun unregisterCallback(callback: PlayerCallback?) {
        if (mCallbacks != null && mCallbacks!!.contains(callback)) {
            mCallbacks!!.remove(callback)
        }
    }

    private fun startUpdateProgressIfNeed() {
        // Creates the ticker only when none exists or the old one was disposed. Repeated calls
        // from registerProgressCallback and state code 4 therefore never stack timers. Only
        // release disposes it, so it keeps ticking after every progress callback has gone.
        if (mDelayDisposable == null || mDelayDisposable!!.isDisposed) {
            // interval emits off the main thread; observeOn moves each tick to the main thread
            // before callbacks and seekTo run.
            mDelayDisposable = Observable.interval(30, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { aLong ->
                        val time = if (mService != null) mService!!.getPosition() else 0
                        // Progress is sent only while a song is set, the service reports started,
                        // and at least one PlayerCallback is registered.
                        if (mCallbacks != null && mCallbacks!!.isNotEmpty() && currentSong != null && mService != null && mService!!.isStarted) {
                            for (callback in mProgressCallbacks) {
                                callback.onProgress(time, if (mService != null) mService!!.getDuration() else 0)
                            }
                        }
                        // Loop back to point A when the A-B repeat reaches point B
                        if (cutHelper.getCutStatus() == 2) {
                            // Example: with A = 10000 and B = 20000, a tick at 19980 gives B minus
                            // time = 20, which is below the 30 tick period, so the player seeks to
                            // 9950. The margin catches B even when no tick lands exactly on it.
                            if (time >= cutHelper.getCutB() || cutHelper.getCutB() - time < 30) {
                                seekTo(cutHelper.getCutA() - 50.toLong())
                            }
                        }
                    })
        }
    }

    fun registerProgressCallback(callback: ProgressCallback) {
        if (mProgressCallbacks.contains(callback)) {
            return
        }
        mProgressCallbacks.add(callback)
        // Registering also makes sure the shared ticker is running.
        startUpdateProgressIfNeed()
    }

    fun unregisterProgressCallback(callback: ProgressCallback?) {
        if (mProgressCallbacks.contains(callback)) {
            mProgressCallbacks.remove(callback)
        }
    }

    fun dispatch() {
        // Acts on currentSong, so once a song is loaded this toggles between pause and resume.
        dispatch(currentSong, "dispatch ()")
    }

    /**
     * Chooses an action from the song and the service state. With no service, it stores the song
     * and binds. With neither a song nor currentSong, it asks the rule for a first song and calls
     * itself again. If the song equals currentSong, it pauses when started, resumes when paused,
     * and otherwise starts the song. Any other song replaces currentSong and starts from the
     * beginning.
     */
    @JvmOverloads
    fun dispatch(song: Song?, by: String = "dispatch ()") {
        Log.d(TAG, "dispatch song = $song dispatch BY = $by")

        if (null == songLists || songLists!!.isEmpty()) {
            return
        }
        if (mService != null) {
            if (null == song && null == currentSong) {
                dispatch(mPlayRule.next(song, songLists, false), "dispatch(final Song song, String by)")
            } else {
                if (song == currentSong) {
                    if (mService!!.isStarted) {
                        pause()
                    } else if (mService != null && mService!!.isPaused) {
                        resume()
                    } else {
                        currentSong = song
                        mService?.startPlayer(song?.songUrl)
                    }
                } else {
                    currentSong = song
                    mService?.startPlayer(song?.songUrl)
                }
            }
        } else {
            Log.d(TAG, "dispatch mService == null")
            // onServiceConnected later replays this song through dispatchWithPosition, using
            // whatever position and play flag are stored at that moment.
            currentSong = song
            bindPlayService()
            startPlayService()
        }
    }

    /**
     * Works like dispatch but starts at lastPosition. With playImmediately false, it only selects
     * the song and seeks through prepare, without calling start, pause or resume.
     */
    @JvmOverloads
    fun dispatchWithPosition(song: Song?, lastPosition: Long, playImmediately: Boolean = true) {
        JLog.i(TAG, "dispatch song = $song dispatch BY =" +
                " dispatchWithPosition mState = $mState lastPosition = $lastPosition")
        if (null == songLists || songLists!!.isEmpty()) {
            return
        }
        if (mService != null) {
            if (null == song && null == currentSong) {
                val nextS = mPlayRule.next(song, songLists, false)
                if (playImmediately) {
                    dispatch(nextS, "dispatch(final Song song, String by)")
                } else {
                    prepare(nextS, 0)
                }
            } else {
                if (song == currentSong) {
                    if (playImmediately) {
                        if (mService!!.isStarted) {
                            pause()
                        } else if (mService != null && mService!!.isPaused) {
                            resume()
                        } else {
                            currentSong = song
                            mService?.startPlayer(song?.songUrl, lastPosition)
                        }
                        // The stored position is cleared once consumed, so a later replay does not
                        // reuse it.
                        mLastPosition = 0
                    } else {
                        prepare(currentSong, lastPosition)
                    }
                } else {
                    currentSong = song
                    if (playImmediately) {
                        mService?.startPlayer(song?.songUrl, lastPosition)
                        mLastPosition = 0
                    } else prepare(song, lastPosition)
                }
            }
        } else {
            Log.i(TAG, "dispatch mService == null")
            mPlayAfterServiceBinded = playImmediately
            mLastPosition = lastPosition
            currentSong = song
            bindPlayService()
            startPlayService()
        }
    }

    /**
     * A null song keeps currentSong. The seek does nothing while the service is unbound.
     */
    private fun prepare(song: Song?, lastPosition: Long) {
        if (null != song) {
            currentSong = song
        }

        seekTo(lastPosition)
    }

    private fun changeSpeed(speed: Float) {
        playSpeed = speed
        // When unbound, this only starts and binds the service; the speed remains in playSpeed.
        if (mService != null) {
            mService?.changeplayerSpeed(speed)
        } else {
            Log.d(TAG, "dispatch mService == null")
            bindPlayService()
            startPlayService()
        }
    }


    /**
     * Maps a picker index to a speed: 0 gives 0.5, 1 gives 0.75, 3 gives 1.25, 4 gives 1.5 and 5
     * gives 2. Index 2 and any other index give 1.
     */
    fun changeSpeedByPosition(position: Int) {
        val speed = when (position) {
            0 -> 0.5f
            1 -> 0.75f
            3 -> 1.25f
            4 -> 1.5f
            5 -> 2f
            else -> 1f
        }

        changeSpeed(speed)
    }

    fun next() {
        next(true)
    }

    /**
     * The flag is passed to the rule. The public next() passes true, and the automatic advance on
     * state code 7 passes false.
     */
    private fun next(isUserAction: Boolean) {
        dispatch(mPlayRule.next(currentSong, songLists, isUserAction),
                "next(boolean isUserAction) = $isUserAction")
    }

    fun previous() {
        previous(true)
    }

    private fun previous(isUserAction: Boolean) {
        dispatch(mPlayRule.previous(currentSong, songLists, isUserAction),
                "previous (boolean isUserAction) = $isUserAction")
    }

    fun resume() {
        mService?.resumePlayer()
    }

    @JvmOverloads
    fun pause(isPausedByUser: Boolean = true) {
        mService?.pausePlayer()
        this.isPausedByUser = isPausedByUser
    }

    fun stop() {
        mService?.stopPlayer()
    }

    /**
     * Tears down in this order: release the player and detach the listener so no more states
     * arrive, release the media session, dispose the ticker, unbind and stop the service, then
     * clear references. Because songLists becomes null, dispatch does nothing until setDatas is
     * called again.
     */
    fun release() {
        mService?.releasePlayer()
        mService?.setPlayStateChangeListener(null)
        stopRemoteControl()

        if (mDelayDisposable != null && !mDelayDisposable!!.isDisposed) {
            mDelayDisposable!!.dispose()
        }

        unbindPlayService()
        stopPlayService()

        clearData()
    }

    private fun clearData() {
        mService = null
        songLists = null
        currentSong = null
    }

    /**
     * Accepts any Number and truncates it to Long. Without a service it does nothing, and it
     * resumes afterwards only when asked.
     */
    fun seekTo(position: Number, playImmediately: Boolean = false) {
        mService?.seekTo(position.toLong())
        if (playImmediately) {
            mService?.resumePlayer()
        }
    }

    private fun registerNoisyReceiver() {
        mNoisyReceiver.register(mContext, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
    }

    private fun unregisterNoisyReceiver() {
        mNoisyReceiver.unregister(mContext)
    }

    /**
     * Each branch updates side effects for its code. Then every callback hears the code together
     * with currentSong, which is skipped when no song is set. Code 7 calls next(false) first, so
     * callbacks receive 7 with currentSong already pointing at the next track.
     */
    override fun onStateChanged(state: Int) {
        mState = state
        when (state) {
            -1 -> {
                unregisterNoisyReceiver()
                notification(state)
                isPausedByUser = false
            }
            0 -> isPausedByUser = false
            1 -> {
                isPausedByUser = false
                changeMediaSessionMetadata(state)
                // Each code 1 creates a new helper, so any A-B points from the previous track are
                // dropped.
                mCutHelper = CutABHelper(if (mService != null) mService!!.getDuration().toInt() else 0)
            }
            2 -> isPausedByUser = false
            3 -> isPausedByUser = false
            4 -> {
                registerNoisyReceiver()
                notification(state)
                setSessionActive(true)
                changeMediaSessionState(state)
                startUpdateProgressIfNeed()
                isPausedByUser = false
                // Updates the duration on the existing helper without clearing its points.
                mCutHelper.setDuration(if (mService != null) mService!!.getDuration().toInt() else 0)
            }
            5 -> {
                unregisterNoisyReceiver()
                notification(state)
                changeMediaSessionState(state)
            }
            6 -> {
                unregisterNoisyReceiver()
                notification(state)
                changeMediaSessionState(state)
                setSessionActive(false)
                isPausedByUser = false
            }
            7 -> {
                unregisterNoisyReceiver()
                notification(state)
                changeMediaSessionState(state)
                isPausedByUser = false
                next(false)
            }
            8 -> {
                unregisterNoisyReceiver()
                isPausedByUser = false
            }
        }

        val song = currentSong
        if (song != null && mCallbacks != null) {
            for (callback in mCallbacks!!) {
                callback.onPlayStateChanged(state, song)
            }
        }
    }

    /**
     * Drops the media session, removes the foreground status and its notification, and cancels all
     * of the app's notifications before telling callbacks.
     */
    override fun onShutdown() {
        stopRemoteControl()
        mService?.stopForeground(true)
        NotificationManagerCompat.from(mContext).cancelAll()

        if (mCallbacks != null) {
            for (callback in mCallbacks!!) {
                callback.onShutdown()
            }
        }
    }

    /**
     * Does nothing unless a notificationAgent is set. Both paths post under id 1.
     */
    private fun notification(state: Int) {
        if (notificationAgent == null){
            return
        }
        if (Build.VERSION.SDK_INT >= 21) {
            notificationLollipop(state)
        } else {
            notificationPreLollipop(state)
        }
    }

    private fun notificationPreLollipop(state: Int) {
        val builder = notificationAgent?.getBuilder(mContext, this, state, currentSong)

        mService?.startForeground(1, builder?.build())
    }

    private fun notificationLollipop(state: Int) {
        val manager = NotificationManagerCompat.from(mContext)

        val builder = notificationAgent?.getBuilder(mContext, this, state, currentSong)
        // On API 21 and above, state code 7 posts no notification.
        if (state != 7) {
            mService?.startForeground(1, builder?.build())
            manager.notify(1, builder!!.build())
        }
    }

    /**
     * Replaces any running countdown and reports the remaining time to callbacks every second. At
     * the end, it reports 0 and pauses, which counts as a user pause.
     */
    fun startCountdown(milliseconds: Long) {
        if (mCountDownTimer != null) {
            mCountDownTimer!!.cancel()
        }
        mCountDownTimer = null
        mCountDownTimer = object : CountDownTimer(milliseconds, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                countdownTime = millisUntilFinished
                Log.d(TAG, "startCountdown = $countdownTime")
                if (mCallbacks != null) {
                    for (callback in mCallbacks!!) {
                        callback.onCountdown(countdownTime)
                    }
                }
            }

            override fun onFinish() {
                mCountDownTimer = null
                countdownTime = 0
                if (mCallbacks != null) {
                    for (callback in mCallbacks!!) {
                        callback.onCountdown(countdownTime)
                    }
                }
                pause()
            }
        }
        mCountDownTimer!!.start()
    }

    fun stopCountdown() {
        // Callbacks hear 0 before the timer is cancelled, even if no countdown was running.
        if (mCallbacks != null) {
            for (callback in mCallbacks!!) {
                callback.onCountdown(0)
            }
        }
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        countdownTime = 0
    }

    var mediaSessionCompat: MediaSessionCompat? = null
        private set


    /**
     * Releases any existing session first, so at most one exists. The receiver component and flags
     * route media buttons and transport controls to mSessionCallback.
     */
    private fun startRemoteControl() {
        stopRemoteControl()
        val eventReceiver = ComponentName(mContext, RemoteControlReceiver::class.java)
        mediaSessionCompat = MediaSessionCompat(mContext, TAG,
                eventReceiver, null)
        mediaSessionCompat?.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        mediaSessionCompat?.setCallback(mSessionCallback)
        setSessionActive(true)
        // changeMediaSessionState ignores its argument and reads isPlaying, so the 0 here just
        // publishes the current play or pause state.
        changeMediaSessionState(0)
    }

    private fun setSessionActive(active:Boolean){
        mediaSessionCompat?.isActive = active
    }

    private fun stopRemoteControl() {
        mediaSessionCompat?.release()
        mediaSessionCompat = null
    }

    /**
     * Only play, pause, skip to next and skip to previous change playback. Every other command
     * calls the default handler and logs.
     */
    private val mSessionCallback = object : MediaSessionCompat.Callback() {
        override fun onCommand(command: String, extras: Bundle, cb: ResultReceiver) {
            super.onCommand(command, extras, cb)
            Log.v(TAG, "mSessionCallback onCommand command=$command")
        }

        override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
            Log.v(TAG, "mSessionCallback onMediaButtonEvent mediaButtonEvent=" + mediaButtonEvent.action)
            return super.onMediaButtonEvent(mediaButtonEvent)
        }

        override fun onPrepare() {
            super.onPrepare()
            Log.v(TAG, "mSessionCallback onPrepare")
        }


        override fun onPrepareFromMediaId(mediaId: String, extras: Bundle) {
            super.onPrepareFromMediaId(mediaId, extras)
            Log.v(TAG, "mSessionCallback onPrepareFromMediaId mediaId=$mediaId")
        }

        override fun onPrepareFromSearch(query: String, extras: Bundle) {
            super.onPrepareFromSearch(query, extras)
            Log.v(TAG, "mSessionCallback onPrepareFromSearch query=$query")
        }

        override fun onPrepareFromUri(uri: Uri, extras: Bundle) {
            super.onPrepareFromUri(uri, extras)
            Log.v(TAG, "mSessionCallback onPrepareFromUri uri=$uri")
        }

        override fun onPlay() {
            super.onPlay()
            // dispatch on currentSong toggles, so a play command that arrives while playing pauses
            // instead.
            dispatch()
            Log.v(TAG, "mSessionCallback onPlay")
        }

        override fun onPlayFromMediaId(mediaId: String, extras: Bundle) {
            super.onPlayFromMediaId(mediaId, extras)
            Log.v(TAG, "mSessionCallback onPlayFromMediaId mediaId=$mediaId")
        }

        override fun onPlayFromSearch(query: String, extras: Bundle) {
            super.onPlayFromSearch(query, extras)
            Log.v(TAG, "mSessionCallback onPlayFromSearch query=$query")
        }

        override fun onPlayFromUri(uri: Uri, extras: Bundle) {
            super.onPlayFromUri(uri, extras)
            Log.v(TAG, "mSessionCallback onPlayFromUri uri=$uri")
        }

        override fun onSkipToQueueItem(id: Long) {
            super.onSkipToQueueItem(id)
            Log.v(TAG, "mSessionCallback onSkipToQueueItem id=$id")
        }

        override fun onPause() {
            pause()
            Log.v(TAG, "mSessionCallback onPause")
        }

        override fun onSkipToNext() {
            next()
            Log.v(TAG, "mSessionCallback onSkipToNext")
        }

        override fun onSkipToPrevious() {
            previous()
            Log.v(TAG, "mSessionCallback onSkipToPrevious")
        }

        override fun onFastForward() {
            super.onFastForward()
            Log.v(TAG, "mSessionCallback onFastForward")
        }

        override fun onRewind() {
            super.onRewind()
            Log.v(TAG, "mSessionCallback onRewind")
        }

        override fun onStop() {
            super.onStop()
            Log.v(TAG, "mSessionCallback onStop")
        }

        override fun onSeekTo(pos: Long) {
            super.onSeekTo(pos)
            Log.v(TAG, "mSessionCallback onSeekTo pos=$pos")
        }

        override fun onSetRating(rating: RatingCompat) {
            super.onSetRating(rating)
            Log.v(TAG, "mSessionCallback onSetRating rating=$rating")
        }

        override fun onCustomAction(action: String, extras: Bundle) {
            super.onCustomAction(action, extras)
            Log.v(TAG, "mSessionCallback onCustomAction action=$action")
        }

    }

    /**
     * Skipped unless a session exists and is active. It sets a fixed title, then refreshes the
     * playback state.
     */
    private fun changeMediaSessionMetadata(state: Int) {
        if (mediaSessionCompat == null || !mediaSessionCompat!!.isActive) return
        val metadataCompat = MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_TITLE, "双师家长端").build()
        mediaSessionCompat?.setMetadata(metadataCompat);
        changeMediaSessionState(state)
    }

    /**
     * Reports only playing or paused, taken from isPlaying rather than from state, with the
     * service position and a speed of 0. It advertises play/pause, next and previous.
     */
    private fun changeMediaSessionState(state: Int) {
        if (mediaSessionCompat == null || !mediaSessionCompat!!.isActive) return
        val currentState = if (isPlaying)
            PlaybackStateCompat.STATE_PLAYING
        else
            PlaybackStateCompat.STATE_PAUSED;
        var builder = PlaybackStateCompat.Builder()
                .setState(currentState, if (mService != null) mService!!.getPosition() else 0, 0f)
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS).build()

        mediaSessionCompat?.setPlaybackState(builder)
    }

    val player: ExoPlayer?
        get() = mService?.getExoPlayer()

    companion object {
        internal const val TAG = "PlayManager"

        private const val DEFAULTVALUE_PLAYAFTERSERVICEBIND = true

        // Created lazily on the first getInstance call. Synchronized, so concurrent first calls
        // build a single instance.
        private var sManager: PlayManager? = null

        @JvmStatic
        @Synchronized fun getInstance(context: Context): PlayManager {
            if (sManager == null) {
                sManager = PlayManager(context.applicationContext)
            }
            return sManager!!
        }
    }



}
