/*
 * Keeps one app-wide link to the bound MusicService and turns its player events into
 * notifications, media-session updates, a floating player view, a headphone-unplug receiver and
 * study-progress bookkeeping. bindPlayService starts the binding, and onServiceConnected stores
 * the service, tells the bind listeners and attaches the record and player-state listeners.
 * initStudyProgressManager then loads the playlist and either creates a StudyProgressManager for a
 * new task or refreshes the current one. mMusicService is shared nullable state: every player call
 * goes through a safe call, so anything done before the connection, or after release, is skipped.
 * release undoes all of this in an order that needs the service reference until near the end.
 */
package com.telrilio.parent.study.listening.music

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.Build
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity

import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.bean.TaskInfo
import com.telrilio.commonlib.log.LogUtil
import com.telrilio.parent.study.common.StudyProgressManager
import com.telrilio.parent.study.common.openTaskFinishDialog
import com.telrilio.parent.study.listening.bean.ListeningProcessInfo
import com.telrilio.parent.study.listening.music.audionoisy.NoisyBroadcastReceiver
import com.telrilio.parent.study.listening.music.audionoisy.registerNoisyReceiver
import com.telrilio.parent.study.listening.music.audionoisy.unregisterNoisyReceiver
import com.telrilio.parent.study.listening.music.listener.MusicPlayerStateListener
import com.telrilio.parent.study.listening.music.listener.MusicServiceBindStateListener
import com.telrilio.parent.study.listening.music.notification.NotificationAgent
import com.telrilio.parent.study.listening.music.notification.NotificationPlayerController
import com.telrilio.parent.study.listening.music.remotecontrol.MediaSessionHelper
import com.telrilio.parent.study.media.BaseMedia
import com.telrilio.parent.study.media.TaskMediaRecordHelper
import com.telrilio.player.Media
import com.telrilio.player.PlayerEventListenerAdapter
import com.telrilio.player.extra.PlayMode
import com.telrilio.player.extra.PlayerManager
import com.telrilio.player.record.MediaRecord
import com.telrilio.player.record.MediaRecordListener
import com.telrilio.player.studytime.StudyTimeManager
import com.telrilio.player.studytime.StudyTimeUpdateListener
import com.melmemex.app.ActivityStackManager
import com.melmemex.app.appContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements three interfaces: MediaRecordListener (onSaveMediaRecord), TaskMediaRecordHelper, and
 * StudyProgressListener (onStudyTaskFinish), which is registered on every StudyProgressManager
 * this object creates.
 */
object MusicServiceManager : MediaRecordListener, TaskMediaRecordHelper,
    StudyProgressManager.StudyProgressListener {
    val TAG = javaClass.name
    /**
     * Built lazily on the first notification call and then reused for every later player state.
     */
    val mNotificationAgent: NotificationAgent by lazy {
        NotificationPlayerController()
    }

    /**
     * Null until onServiceConnected runs, and set back to null by unbindPlayService and release.
     */
    var mMusicService: MusicService? = null
    /**
     * Sets, so adding the same listener twice keeps it once; release empties both.
     */
    var mMusicServiceBindStateListeners: MutableSet<MusicServiceBindStateListener> =
        mutableSetOf()
    var mMusicPlayerStateListeners: MutableSet<MusicPlayerStateListener> =
        mutableSetOf()

    /**
     * Replaced whenever initStudyProgressManager sees a different taskInfo, and set to null by
     * release.
     */
    private var studyProgressManager: StudyProgressManager? = null

    fun getStudyProgressManager() = studyProgressManager
    /**
     * Created at most once between releases, in initStudyDurationListener.
     */
    var studyTimeManager: StudyTimeManager? = null

    var mUnUploadMs: Long = 0L

    /**
     * Set right after bindService is called, whatever that call returns, and read by
     * unbindPlayService so unbindService runs only after a bind.
     */
    private var isMusicServiceBound = false
    /**
     * Taken from the last ListeningProcessInfo and passed to the floating view when playback
     * starts.
     */
    var mCoverUrl: String? = null

    private val mServiceBinderConnection: ServiceConnection = object :
        ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Log.d(TAG, "onServiceConnected $name")
            // The binder must be a MusicService.PlayBinder, or this cast throws
            // ClassCastException.
            mMusicService =
                (service as MusicService.PlayBinder).service
            for (listener in mMusicServiceBindStateListeners) {
                listener.onConnected(mMusicService?.mPlayerManager)
            }
            mediaSessionHelper.startRemoteControl()
            // A new player-event listener is added on each connection, including reconnections
            // after onServiceDisconnected.
            mMusicService?.mPlayerManager?.setMediaRecordListener(this@MusicServiceManager)
            mMusicService?.mPlayerManager?.getSimplePlayer()
                ?.addPlayerEventListener(object :
                    PlayerEventListenerAdapter() {
                    override fun onPlayerStateChanged(playerState: String) {
                        Log.d(TAG, "onPlayerStateChanged playerState=$playerState")
                        super.onPlayerStateChanged(playerState)
                        mediaSessionHelper.changeMediaSessionMetadata(playerState = playerState)
                        notification(playerState)
                        // The noisy receiver is registered only while the state is PLAYING and
                        // unregistered for every other state.
                        if (playerState != "PLAYING") {
                            unregisterNoisyReceiver(mNoisyReceiver)
                        } else {
                            registerNoisyReceiver(mNoisyReceiver)
                        }
                        when (playerState) {
                            "PAUSE" -> {
                                // The floating view is dismissed unless TaskListeningActivity is
                                // on top. With no top activity, the left side is null and never
                                // equals the built ComponentName, so the view is dismissed.
                                if (ActivityStackManager.getInstance().topActivity?.componentName != ComponentName(
                                        ActivityStackManager.getInstance().topActivity?.packageName ?: "",
                                        "com.telrilio.parent.study.listening.TaskListeningActivity")
                                ) {
                                    FloatMusicHelper.dismissFloatView(ActivityStackManager.getInstance().allActivities)
                                }
                            }
                            "PLAYING" -> {
                                // The view is shown only if the player also reports isPlaying and
                                // the listening screen is not in front. It uses the current
                                // mCoverUrl.
                                if (isPlaying()) {
                                    if (ActivityStackManager.getInstance().topActivity?.componentName != ComponentName(
                                            ActivityStackManager.getInstance().topActivity?.packageName ?: "",
                                            "com.telrilio.parent.study.listening.TaskListeningActivity")) {
                                       ActivityStackManager.getInstance()?.topActivity?.let {
                                           FloatMusicHelper.showFloatView(it, mCoverUrl)
                                       }
                                    }
                                }
                            }
                            "IDLE" -> {

                            }
                            "ENDED" -> {

                            }
                        }
                        // Outside listeners hear the state only after the media session,
                        // notification, receiver and floating view have been updated.
                        for (listener in mMusicPlayerStateListeners) {
                            listener.onStateChanged(playerState)
                        }
                    }

                    override fun onPlayerError(error: Exception) {
                        super.onPlayerError(error)
                        // A player error dismisses the floating view under the same top-activity
                        // test as PAUSE.
                        if (ActivityStackManager.getInstance().topActivity?.componentName != ComponentName(
                                ActivityStackManager.getInstance().topActivity?.packageName ?: "",
                                "com.telrilio.parent.study.listening.TaskListeningActivity")){
                            FloatMusicHelper.dismissFloatView(ActivityStackManager.getInstance().allActivities)
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                    }
                })

        }

        // Restart and rebind the service when it goes away unexpectedly
        override fun onServiceDisconnected(name: ComponentName) {
            // mMusicService keeps the old reference until the next onServiceConnected replaces it.
            Log.d(TAG, "onServiceDisconnected $name")
            startPlayService()
            bindPlayService()
        }
    }

    /**
     * Matches the study session to homeworkTaskParam.taskInfo, using equals. On the first call,
     * studyProgressManager is null, so currentTaskId is null and any non-null taskInfo counts as a
     * new task. If taskInfo is also null, the else branch runs with no manager, and only resume
     * has an effect.
     */
    fun initStudyProgressManager(
        homeworkTaskParam: HomeworkTaskParam,
        processInfo: ListeningProcessInfo,
        taskList: ArrayList<TaskInfo>? = null,
    ) {
        LogUtil.d(
            "ListenWatch",
            "initStudyProgressManager homeworkTaskParam=$homeworkTaskParam" +
                    " studyProgressManager?.getHomeworkTaskParam()=${studyProgressManager?.homeworkTaskParam} processInfo=${processInfo} " +
                    "taskList=${taskList?.size} ${taskList}"
        )
        // Runs before the task check, so the player's playlist and cover URL are replaced in both
        // branches.
        setupDatas(processInfo)
        val currentTaskId = studyProgressManager?.homeworkTaskParam?.taskInfo
        if (currentTaskId != homeworkTaskParam.taskInfo) {
            // Pauses the old track before the new manager is built and the last played media is
            // restored.
            mMusicService?.mPlayerManager?.pause()
            studyProgressManager = StudyProgressManager(appContext, homeworkTaskParam, taskList
                    ?: arrayListOf(), processInfo).apply {
                this.setStudyProgressListener(this@MusicServiceManager)
            }
            // Creates the duration listener only if none exists, so it survives task switches
            // until release.
            initStudyDurationListener()
            initMediaContract()
            if (studyProgressManager?.homeworkTaskParam?.isModeHomework() == true) {
                // In homework mode, the task progress is loaded first and the last played position
                // is restored from stored records afterwards, inside one coroutine.
                MainScope().launch {
                    studyProgressManager?.getTaskProgress()
                    findLastPlayedMediaRecord(homeworkTaskParam)
                }
            } else {
            // For other modes, the player's own last played media is started without reading
            // stored records.
            mMusicService?.mPlayerManager?.playLastPlayedMedia()
            }
        } else {
            // Same task: the manager gets the new process info and task list and playback resumes,
            // so no new listeners or play mode are set up.
            studyProgressManager?.updateProcessInfoAndTaskList(processInfo, taskList)
            if (studyProgressManager?.homeworkTaskParam?.isModeHomework() == true) {
               MainScope().launch {
                   studyProgressManager?.getTaskProgress()
               }
            }
            mMusicService?.mPlayerManager?.resume()
        }
    }

    private fun initStudyDurationListener() {
        if (studyTimeManager == null) {
            // Each time update goes to saveStudyDuration in homework mode and to
            // saveStudyDuration4Task otherwise. Nothing is saved while studyProgressManager is
            // null.
            studyTimeManager = StudyTimeManager(object : StudyTimeUpdateListener {
                override fun onStudyTimeUpdate(
                    increaseTime: Long, needUpload: Boolean
                ) {
                    if (studyProgressManager?.homeworkTaskParam?.isModeHomework() == true){
                        studyProgressManager?.saveStudyDuration(increaseTime, needUpload)
                    }else{
                        studyProgressManager?.saveStudyDuration4Task(increaseTime, needUpload)
                    }
                }
            }).apply {
                // The time manager is added as a player event listener only if the service is
                // connected at this point.
                mMusicService?.mPlayerManager?.getSimplePlayer()?.addPlayerEventListener(this)
            }
        }
    }

    private fun setupDatas(processInfo: ListeningProcessInfo) {
        mCoverUrl = processInfo.coverUrl
        // A null audioList passes null to setupData; otherwise each item is converted with
        // toMedia.
        mMusicService?.mPlayerManager?.setupData(processInfo.audioList?.map { it.toMedia() })
    }

    fun bindPlayService() {
        Log.d(TAG, "bindPlayService")
        // BIND_AUTO_CREATE creates the service if it is not running; the result arrives later in
        // mServiceBinderConnection.
        appContext.bindService(
            Intent(appContext, MusicService::class.java), mServiceBinderConnection,
            Context.BIND_AUTO_CREATE
        )
        isMusicServiceBound = true
    }

    private fun unbindPlayService() {
        Log.d(TAG, "unbindPlayService")
        // Unbinding needs the bound flag; otherwise this does nothing.
        if (isMusicServiceBound) {
            appContext.unbindService(mServiceBinderConnection)
            isMusicServiceBound = false
            mMusicService = null
        }
    }

    fun startPlayService() {
        Log.d(TAG, "startPlayService")
        // Starting the service, and not only binding to it, keeps it alive after unbinding until
        // stopPlayService runs.
        appContext.startService(Intent(appContext, MusicService::class.java))
    }

    private fun stopPlayService() {
        appContext.stopService(Intent(appContext, MusicService::class.java))
    }

    /**
     * Routes item changes and play-mode changes to the state listeners, and counts finished
     * playlist passes. It is called for each new task.
     */
    private fun initMediaContract() {
        mMusicService?.mPlayerManager?.setMediaContract(object : PlayerManager.MediaContract {
            override fun onPlayingItemChange(
                media: Media?,
                needScroll: Boolean,
                position: Int
            ) {
                // A null media is not forwarded, so listeners never get a null item from this
                // path.
                media?.let {
                    for (listener in mMusicPlayerStateListeners) {
                        listener.onPlayingItemChange(it)
                    }
                }
            }

            override fun onPlayModeChange(
                playMode: PlayMode,
                byUser: Boolean
            ) {
                for (listener in mMusicPlayerStateListeners) {
                    listener.onPlayModeChange(playMode, byUser)
                }
            }

            override fun onPlayListComplete() {
                studyProgressManager?.let { progressManager ->
                    val processInfo = progressManager.processInfo
                    // Only count-type tasks record a study count, one for each full pass through
                    // the playlist.
                    if (processInfo != null && processInfo.isCountTask()) {
                        progressManager.saveStudyCount()
                    }
                }
            }
        })
        // Each new task starts in PLAYLIST_LOOP, whatever mode the previous task was in.
        mMusicService?.mPlayerManager?.setPlayMode(PlayMode.PLAYLIST_LOOP)
    }

    fun addMusicPlayerStateListeners(
        callback: MusicPlayerStateListener,
        updateOnceNow: Boolean = false
    ) {
        mMusicPlayerStateListeners.add(callback)
        if (updateOnceNow) {
            // Pushes the current state to every registered listener, not only the new one. Without
            // a service, they get PLAYLIST_LOOP, a null item and "IDLE".
            for (item in mMusicPlayerStateListeners) {
                val mode =
                    mMusicService?.mPlayerManager?.playMode
                        ?: PlayMode.PLAYLIST_LOOP
                item.onPlayModeChange(mode, false)
                item.onPlayingItemChange(
                    mMusicService?.mPlayerManager
                        ?.getCurrentMedia()
                )
                item.onStateChanged(
                    mMusicService?.mPlayerManager?.getSimplePlayer()?.getPlayerStatus()
                        ?: "IDLE"
                )
            }
        }
    }

    fun removeMusicPlayerStateListener(callback: MusicPlayerStateListener?) {
        mMusicPlayerStateListeners.remove(callback)
    }

    fun addMusicServiceBindStateListeners(
        callback: MusicServiceBindStateListener,
        updateOnceNow: Boolean = false
    ) {
        mMusicServiceBindStateListeners.add(callback)
        if (updateOnceNow) {
            // Each listener gets onConnected with the player manager, or onDisconnected when no
            // service is bound.
            for (item in mMusicServiceBindStateListeners) {
                mMusicService?.let {
                    item.onConnected(it.mPlayerManager)
                } ?: run {
                    item.onDisconnected()
                }
            }
        }
    }

    fun removeMusicServiceBindStateListeners(callback: MusicServiceBindStateListener?) {
        mMusicServiceBindStateListeners.remove(callback)
    }

    fun release() {
        // Remote control and notifications go first, while the service reference still exists.
        mediaSessionHelper.stopRemoteControl()
        mMusicService?.stopForeground(true)
        NotificationManagerCompat.from(appContext).cancelAll()
        // Listeners hear onDisconnected before the sets are cleared, so each one registered at
        // this point is told.
        for (listener in mMusicServiceBindStateListeners) {
            listener.onDisconnected()
        }
        mMusicServiceBindStateListeners.clear()
        mMusicPlayerStateListeners.clear()
        studyTimeManager?.release()
        // The player is released and stopped before unbindPlayService, because unbinding sets
        // mMusicService to null and later safe calls would skip.
        mMusicService?.mPlayerManager?.release()
        mMusicService?.stop()
        unbindPlayService()
        // stopService comes after unbinding, since a started service stays alive while it is still
        // bound.
        stopPlayService()
        studyProgressManager?.removeListeners()
        studyProgressManager = null
        studyTimeManager = null
        mCoverUrl = null
        mMusicService = null
    }

    fun isPlaying(): Boolean {
        // Returns false when no service or player is available.
        return mMusicService?.mPlayerManager?.getSimplePlayer()?.isPlaying() == true
    }

    // Pauses playback when the audio output becomes noisy (e.g. headphones unplugged)
    private val mNoisyReceiver: NoisyBroadcastReceiver = object : NoisyBroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "NoisyBroadcastReceiver")
            // Other intent actions reaching this receiver are ignored.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                mMusicService?.mPlayerManager?.pause()
            }
        }
    }

    private fun notification(playerState: String) {
        // API 21 and later take the path that also posts the notification through
        // NotificationManagerCompat.
        if (Build.VERSION.SDK_INT >= 21) {
            notificationLollipop(playerState)
        } else {
            notificationPreLollipop(playerState)
        }
    }

    private fun notificationPreLollipop(playerState: String) {
        // No notification is built when the player has no current media.
        mMusicService?.mPlayerManager?.getCurrentMedia()?.let {
            val builder =
                mNotificationAgent.getBuilder(
                    appContext,
                    this,
                    playerState,
                    it
                )
            // Uses notification id 1, the same id as the API 21 and later path.
            mMusicService?.startForeground(1, builder?.build())
        }
    }

    private fun notificationLollipop(playerState: String) {
        mMusicService?.mPlayerManager?.getCurrentMedia()?.let {
            val notificationManager =
                NotificationManagerCompat.from(appContext)
            val builder =
                mNotificationAgent.getBuilder(
                    appContext,
                    this,
                    playerState,
                    it
                )
            if (builder != null) {
                // ENDED posts nothing, so the previous notification stays. Every other state both
                // puts the service in the foreground and posts the notification under id 1.
                when (playerState) {
                    "ENDED" -> {
                    }
                    else -> {
                        mMusicService?.startForeground(1, builder.build())
                        notificationManager.notify(1, builder.build())
                    }
                }
            }
        }
    }

    /**
     * No song, or the song that is already current, resumes playback, and lastPosition is ignored.
     * For example, dispatch(B, 30000) while A plays calls playMedia(B, false, 30000).
     */
    fun dispatch(song: BaseMedia? = null, lastPosition: Long = 0L) {
        if (song == null) {
            mMusicService?.mPlayerManager?.resume()
        } else if (song.mediaId == mMusicService?.mPlayerManager?.getCurrentMedia()?.mediaId) {
            mMusicService?.mPlayerManager?.resume()
            return
        } else {
            song.let {
                mMusicService?.mPlayerManager?.playMedia(it.toMedia(), false, lastPosition)
            }
        }
    }

    private suspend fun findLastPlayedMediaRecord(homeworkTaskParam: HomeworkTaskParam) {
        // The records are read in the caller's coroutine context. The player updates below run on
        // the main dispatcher.
        val record = findAllMediaRecord(appContext, homeworkTaskParam)
        withContext(Dispatchers.Main){
           // The records are loaded before playLastPlayedMedia, so the player can pick its last
           // item from them.
           mMusicService?.mPlayerManager?.setupMediaRecord(record)
            mMusicService?.mPlayerManager?.playLastPlayedMedia()
        }
    }

    override fun onSaveMediaRecord(media: Media, record: MediaRecord) {
      // Records are saved only while a study progress manager with a homework parameter exists.
      studyProgressManager?.homeworkTaskParam?.let {
          saveMediaRecord(appContext, it, media, record)
      }
    }

    override fun onStudyTaskFinish(
        homeworkTaskParam: HomeworkTaskParam?, taskList: ArrayList<TaskInfo>,
    ) {
        ActivityStackManager.getInstance().getTopActivity()?.let {
            // The finish dialog opens only when TaskListeningActivity is the top activity. Its
            // first callback resumes playback, and the second does nothing.
            if (it.componentName == ComponentName(
                    it.packageName,
                    "com.telrilio.parent.study.listening.TaskListeningActivity"
                )
            ) {
                // The top activity is cast to FragmentActivity, so a non-fragment activity here
                // would throw.
                openTaskFinishDialog(it as FragmentActivity, homeworkTaskParam, taskList, {
                    mMusicService?.mPlayerManager?.resume()
                }, {

                })
            }
        }
    }

    /**
     * The lazy delegate builds the helper on first use, after object initialization, so
     * mSessionCallback, which is declared below it, is already set by then.
     */
    val mediaSessionHelper: MediaSessionHelper by lazy {
        MediaSessionHelper(mSessionCallback)
    }

    private val mSessionCallback: MediaSessionCompat.Callback = object :
        MediaSessionCompat.Callback() {
        override fun onPlay() {
            super.onPlay()
            // Calling dispatch with no song resumes the current media.
            dispatch()
            Log.v(TAG, "mSessionCallback onPlay")
        }

        override fun onPause() {
            // Pauses the simple player directly, not through mPlayerManager.pause as the noisy
            // receiver does.
            mMusicService?.mPlayerManager?.getSimplePlayer()?.pause()
            Log.v(TAG, "mSessionCallback onPause")
        }

        override fun onSkipToNext() {
            mMusicService?.mPlayerManager?.playNextMedia()
            Log.v(TAG, "mSessionCallback onSkipToNext")
        }

        override fun onSkipToPrevious() {
            mMusicService?.mPlayerManager?.playPreviousMedia()
            Log.v(TAG, "mSessionCallback onSkipToPrevious")
        }
    }
}
