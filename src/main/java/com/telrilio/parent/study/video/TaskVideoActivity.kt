/*
 * Plays a task's video playlist through a SimplePlayer wrapped by a PlayerManager and shown in a
 * MirrorPlayerView, while tracking study progress for the task. onCreate builds the player, wires
 * the view and its callbacks, then calls getData to fetch a VideoProcessInfo for either homework
 * or plain task mode. On success it fills the playlist, creates a StudyProgressManager and starts
 * playback. In homework mode, playback starts only after task progress and stored media records
 * have loaded in a coroutine. Duration updates and playlist completion flow into the
 * StudyProgressManager, which reports counts, durations and task completion back through this
 * activity's listener methods to update the view. onDestroy removes those listeners, releases the
 * view, player and manager, and cancels the coroutine scope.
 */
package com.telrilio.parent.study.video

import com.alibaba.android.arouter.facade.annotation.Route
import com.telrilio.commonlib.constant.RouterUrl
import android.os.Bundle
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.bean.TaskInfo
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.study.R
import com.telrilio.parent.study.common.StudyCountListener
import com.telrilio.parent.study.common.StudyDurationListener
import com.telrilio.parent.study.common.StudyProgressManager
import com.telrilio.parent.study.common.TaskParamProvider
import com.telrilio.parent.study.common.handleExoplayerError
import com.telrilio.parent.study.common.openTaskFinishDialog
import com.telrilio.parent.study.media.TaskMediaRecordHelper
import com.telrilio.parent.study.mirror.MirrorPlayerView
import com.telrilio.parent.study.net.Repository
import com.telrilio.parent.study.video.bean.VideoProcessInfo
import com.telrilio.player.Media
import com.telrilio.player.PlayerEventListenerAdapter
import com.telrilio.player.SimplePlayer
import com.telrilio.player.extra.PlayMode
import com.telrilio.player.extra.PlayerManager
import com.telrilio.player.record.MediaRecord
import com.telrilio.player.record.MediaRecordListener
import com.telrilio.player.studytime.StudyTimeUpdateListener
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.statusbar.StatusBarCompat
import com.melmemex.utils.SystemUIUtils
import com.melmemex.utils.ToastUtil
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = RouterUrl.STUDY_TASK_VIDEO)
class TaskVideoActivity : BaseActivity(), MediaRecordListener, TaskParamProvider, TaskMediaRecordHelper, StudyProgressManager.StudyProgressListener, StudyCountListener, StudyDurationListener,
    StudyTimeUpdateListener {

    /**
     * Created once in onCreate with the application context, and must exist before the
     * PlayerManager is built, since that constructor takes it with !!.
     */
    private var simplePlayer: SimplePlayer? = null

    /**
     * Stays null until getData succeeds, so callbacks that reach it through ?. do nothing before
     * the video data arrives.
     */
    var studyProgressManager: StudyProgressManager? = null
    /**
     * Released and set to null in onDestroy.
     */
    var playerManager: PlayerManager? = null
    /**
     * Read from the intent; when it is null, getData is never called and nothing loads.
     */
    private var mHomeworkTaskParam: HomeworkTaskParam? = null
    /**
     * Holds the last fetched response; onPlayListComplete reads isCountTask from it.
     */
    private var mProcessInfo: VideoProcessInfo? = null
    /**
     * Coroutines here run on the main dispatcher and are cancelled in onDestroy, which stops a
     * pending record load.
     */
    private val mainScope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.study_task_video_activity)
        mHomeworkTaskParam = getHomeworkTaskParam(intent)
        val mirrorPlayerView = findViewById<MirrorPlayerView>(R.id.study_videoPlayView)
        mirrorPlayerView.updatePlayListTitle(mHomeworkTaskParam?.taskInfo?.name)
        simplePlayer = SimplePlayer(applicationContext, 1, true)
        playerManager = PlayerManager(simplePlayer!!, this)
        simplePlayer?.addPlayerEventListener(object : PlayerEventListenerAdapter() {
            override fun onPlayerError(error: Exception) {
                super.onPlayerError(error)
                // Starts from the task param's log map, or an empty map, and adds the current
                // media's id and URI before passing everything to handleExoplayerError.
                val logMap = mHomeworkTaskParam?.toLogMap() ?: HashMap()
                simplePlayer?.currentMedia?.let {
                    logMap["mediaId"] = it.mediaId
                    logMap["mediaUrl"] = "${it.mediaUri}"
                }
                handleExoplayerError(applicationContext, error, logMap)
            }
        })
        playerManager?.let {
            val videoPlayView = findViewById<MirrorPlayerView>(R.id.study_videoPlayView)
            videoPlayView.setPlayerManager(it)
            // Shows the progress layout only in homework mode; a null param compares unequal to
            // true, so the layout is hidden.
            videoPlayView.toggleStudyProgressLayout(mHomeworkTaskParam?.isModeHomework == true)
            videoPlayView.setMediaContract(object : PlayerManager.MediaContract {
                override fun onPlayingItemChange(media: Media?, needScroll: Boolean, position: Int) {
                    mHomeworkTaskParam?.taskInfo?.let {
                        // Rechecked on every playing-item change: an unfinished count task gets
                        // controls restricted by the media record; any other task gets full
                        // controls.
                        if (it.isCountTask && !it.isCountTaskFinish) {
                            findViewById<MirrorPlayerView>(R.id.study_videoPlayView).changePlayerControlByMediaRecord()
                        } else {
                            findViewById<MirrorPlayerView>(R.id.study_videoPlayView).enablePlayerControl()
                        }
                    }
                }

                override fun onPlayModeChange(playMode: PlayMode, byUser: Boolean) {

                }

                override fun onPlayListComplete() {
                    // Saves one study count each time the playlist completes, only for count
                    // tasks; a null mProcessInfo or a missing manager skips it.
                    if (mProcessInfo?.isCountTask == true) {
                        studyProgressManager?.saveStudyCount()
                    }
                }
            })
            it.setPlayMode(PlayMode.PLAYLIST_LOOP)
            // Makes this activity receive onSaveMediaRecord calls.
            it.setMediaRecordListener(this)
        }
        mHomeworkTaskParam?.let {
            getData(it)
        }
    }

    /**
     * Picks the endpoint by mode: homework uses homeworkItemId and task mode uses taskId, both
     * with studentCourseId. The request is bound until DESTROY, so a late response is not
     * delivered to a destroyed activity.
     */
    private fun getData(homeworkTaskParam: HomeworkTaskParam) {
        (if (homeworkTaskParam.isModeHomework)
            Repository.commonApi.getHomeWorkVideo(homeworkTaskParam.taskInfo.homeworkItemId, homeworkTaskParam.studentCourseId)
        else
            Repository.commonApi.getTaskVideo(homeworkTaskParam.taskInfo.taskId, homeworkTaskParam.studentCourseId))
            .compose(RxSchedulerHelper.io_main())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<VideoProcessInfo>(getProgressDialog(false)) {
                override fun onSuccess(t: VideoProcessInfo?) {
                    mProcessInfo = t
                    // A null response or an empty video list shows a toast and closes the
                    // activity.
                    if (t?.videoList.isNullOrEmpty()) {
                        ToastUtil.toast(this@TaskVideoActivity, "该内容暂时无法学习，请联系老师~")
                        finish()
                    } else {
                        if (t != null) {
                            findViewById<MirrorPlayerView>(R.id.study_videoPlayView).setupData(t.videoList)
                            initStudyProgressManager(homeworkTaskParam, t)
                            // In homework mode, progress and stored records are loaded before
                            // playback so playLastPlayedMedia can resume from them; task mode
                            // plays at once without loading records.
                            if (homeworkTaskParam.isModeHomework) {
                                mainScope.launch {
                                    studyProgressManager?.getTaskProgress()
                                    findLastPlayedMediaRecord(homeworkTaskParam)
                                }
                            } else {
                                playerManager?.playLastPlayedMedia()
                            }
                        } else {
                            ToastUtil.toast(this@TaskVideoActivity, "数据异常")
                            finish()
                        }
                    }
                }
            })

    }

    private fun initStudyProgressManager(homeworkTaskParam: HomeworkTaskParam, t: VideoProcessInfo) {
        // Falls back to an empty list when the intent carries no task list.
        val taskList = getHomeworkTaskList(intent) ?: ArrayList<TaskInfo>()
        // Registers this activity for count, duration and progress callbacks; they are removed
        // again in onDestroy.
        studyProgressManager = StudyProgressManager(applicationContext, homeworkTaskParam, taskList, t)
                .also {
                    it.setStudyCountListener(this)
                    it.setStudyDurationListener(this)
                    it.setStudyProgressListener(this)
                }
    }

    /**
     * Records are saved only when a task param exists.
     */
    override fun onSaveMediaRecord(media: Media, record: MediaRecord) {
        mHomeworkTaskParam?.let {
            saveMediaRecord(this, it, media, record)
        }
    }


    /**
     * Loads every stored record for the task, then switches to the main thread to hand them to the
     * player manager before asking it to play the last played media.
     */
    private suspend fun findLastPlayedMediaRecord(homeworkTaskParam: HomeworkTaskParam) {
        val processLogEntities = findAllMediaRecord(this, homeworkTaskParam)
        withContext(Dispatchers.Main) {
            playerManager?.setupMediaRecord(processLogEntities)
            playerManager?.playLastPlayedMedia()
        }
    }

    override fun onStudyCountChange(studyCount: Int, targetCount: Int) {
        findViewById<MirrorPlayerView>(R.id.study_videoPlayView).updateStudyCount(studyCount, targetCount)
    }

    override fun onStudyDurationChange(studyDuration: Long, targetDuration: Long) {
        findViewById<MirrorPlayerView>(R.id.study_videoPlayView).updateStudyDuration(studyDuration, targetDuration)
    }

    /**
     * Routes elapsed time by mode: homework mode uses saveStudyDuration, and any other mode uses
     * saveStudyDuration4Task.
     */
    override fun onStudyTimeUpdate(increaseTime: Long, needUpload: Boolean) {
        if (mHomeworkTaskParam?.isModeHomework == true) {
            studyProgressManager?.saveStudyDuration(increaseTime, needUpload)
        } else {
            studyProgressManager?.saveStudyDuration4Task(increaseTime, needUpload)
        }
    }

    /**
     * Re-enables full player controls, then opens the finish dialog; its first callback resumes
     * playback only when the view is not in mirror mode, and its second callback does nothing.
     */
    override fun onStudyTaskFinish(originTaskParam: HomeworkTaskParam?, allTaskList: ArrayList<TaskInfo>) {
        findViewById<MirrorPlayerView>(R.id.study_videoPlayView).enablePlayerControl()
        openTaskFinishDialog(this, originTaskParam, allTaskList, {
            if (!findViewById<MirrorPlayerView>(R.id.study_videoPlayView).isInMirror) {
                simplePlayer?.play()
            }
        }) {

        }
    }

    override fun initStateBar() {
        StatusBarCompat.setStatusBarDarkMode(this, false)
        StatusBarCompat.setStatusBarColor(this, 0)
        SystemUIUtils.hideStateBar(this)
    }

    /**
     * Reapplies the hidden status bar whenever the window regains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        initStateBar()
    }

    /**
     * Pauses playback whenever the activity leaves the screen.
     */
    override fun onStop() {
        super.onStop()
        simplePlayer?.pause(true)
    }

    /**
     * Listeners are removed first so the manager no longer calls back into this activity while the
     * view, player and scope are torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        studyProgressManager?.removeListeners()
        findViewById<MirrorPlayerView>(R.id.study_videoPlayView).release()
        simplePlayer?.pause(true)
        playerManager?.release()
        playerManager = null
        mainScope.cancel()
    }

    /**
     * Tells BaseActivity to use the full-screen theme.
     */
    override fun isFullScreenTheme(): Boolean {
        return true
    }
}
