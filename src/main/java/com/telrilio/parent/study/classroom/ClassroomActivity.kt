/*
 * Plays a classroom lesson's video list and tracks study progress for it. onCreate builds a
 * SimplePlayer, wraps it in a PlayerManager and wires both into the layout's player view. When a
 * ClassroomParam came with the intent, getData then fetches the classroom videos. A successful
 * fetch with videos feeds the view, creates the ClassroomProgressManager and, in a coroutine,
 * loads progress before restoring the last played media. An empty list closes the screen instead.
 * The player manager saves playback records through onSaveMediaRecord, the progress manager
 * reports completion through onClassroomStudyFinish, and onDestroy tears down listeners, view and
 * player.
 */
package com.telrilio.parent.study.classroom

import com.alibaba.android.arouter.facade.annotation.Route
import com.telrilio.commonlib.constant.RouterUrl
import android.graphics.Color
import android.os.Bundle
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.study.R
import com.telrilio.parent.study.classroom.bean.ClassroomStudyInfo
import com.telrilio.parent.study.classroom.record.ClassroomMediaRecordHelper
import com.telrilio.parent.study.common.handleExoplayerError
import com.telrilio.parent.study.common.openClassFinishDialog
import com.telrilio.parent.study.mirror.MirrorPlayerView
import com.telrilio.parent.study.net.Repository
import com.telrilio.player.Media
import com.telrilio.player.PlayerEventListenerAdapter
import com.telrilio.player.SimplePlayer
import com.telrilio.player.extra.PlayMode
import com.telrilio.player.extra.PlayerManager
import com.telrilio.player.record.MediaRecord
import com.telrilio.player.record.MediaRecordListener
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.statusbar.StatusBarCompat
import com.melmemex.utils.SystemUIUtils
import com.melmemex.utils.ToastUtil
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.study_classroom_activity.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = RouterUrl.STUDY_TASK_CLASS_ROOM)
class ClassroomActivity : BaseActivity(), MediaRecordListener, ClassroomMediaRecordHelper,
    ClassroomProgressManager.ClassroomStudyProgressListener {


    /**
     * Read from the intent extra in onCreate. It is null when the extra is missing, and then
     * nothing is ever fetched.
     */
    private var classroomParam: ClassroomParam? = null
    private var simplePlayer: SimplePlayer? = null
    /**
     * Set in getData's success callback and null until then, which keeps onPlayListComplete from
     * counting plays before the video info has arrived.
     */
    private var mProcessInfo: ClassroomStudyInfo? = null
    /**
     * Created only after a fetch that returns videos, so it stays null after an empty or failed
     * fetch, and every use goes through a safe call.
     */
    var classroomProgressManager: ClassroomProgressManager? = null
    var playerManager: PlayerManager? = null


    /**
     * Also called from onWindowFocusChanged, so the status bar is made transparent and hidden
     * again whenever window focus changes.
     */
    override fun initStateBar() {

        StatusBarCompat.setStatusBarDarkMode(this, false)
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT)
        SystemUIUtils.hideStateBar(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.study_classroom_activity)
        study_classroom_videoPlayView.updatePlayListTitle("课堂")
        classroomParam = intent.getParcelableExtra("classroom_param")

        simplePlayer = SimplePlayer(applicationContext, 1, true)
        // Player errors are reported with the lesson's log fields plus the current media's id and
        // URI. The map starts empty when no ClassroomParam was passed.
        simplePlayer!!.addPlayerEventListener(object : PlayerEventListenerAdapter() {
            override fun onPlayerError(error: Exception) {
                super.onPlayerError(error)
                val local: HashMap<String, String> = classroomParam?.toLogMap() ?: HashMap()
                val currentMedia = simplePlayer?.currentMedia
                if (currentMedia != null) {
                    local["mediaId"] = currentMedia.mediaId
                    local["mediaUrl"] = currentMedia.mediaUri.toString()
                }
                handleExoplayerError(applicationContext, error, local)
            }
        })
        playerManager = PlayerManager(simplePlayer!!)
        study_classroom_videoPlayView.setPlayerManager(playerManager!!)

        study_classroom_videoPlayView.setMediaContract(object : PlayerManager.MediaContract {
            override fun onPlayModeChange(playMode: PlayMode, byUser: Boolean) {
            }

            // Each time the player manager reports the list complete, one study count is saved,
            // but only once the video info is loaded.
            override fun onPlayListComplete() {//播放结束之后进行播放计数
                if (mProcessInfo != null) {
                    classroomProgressManager?.saveStudyCount()
                }
            }

            override fun onPlayingItemChange(media: Media?, needScroll: Boolean, position: Int,) {
                classroomParam?.lessonInfo?.run {
                    // For a count task that is not yet finished, the controls are set from the
                    // media record; any other lesson, or a finished count task, gets full
                    // controls, checked again on every item change.
                    if (isCountTask() && !isCountTaskFinish()) {
                        study_classroom_videoPlayView.changePlayerControlByMediaRecord()
                    } else
                        study_classroom_videoPlayView.enablePlayerControl()
                }
            }
        })
        playerManager?.run {
            setPlayMode(PlayMode.PLAYLIST_LOOP)
            setMediaRecordListener(this@ClassroomActivity)
        }
        // Without a ClassroomParam the screen shows the empty player and never fetches.
        classroomParam?.let {
            getData(it)
        }
    }


    /**
     * Requests the videos for this student course and class lesson on an IO thread and delivers
     * the result on the main thread. The subscription is dropped when the activity is destroyed,
     * so callbacks never reach a destroyed screen.
     */
    private fun getData(classroomParam: ClassroomParam) {
        Repository.getCommonApi()
            .getClassRoomVideo(
                classroomParam.studentCourseId,
                classroomParam.lessonInfo.classLessonId
            )
            .compose(RxSchedulerHelper.io_main())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<ClassroomStudyInfo?>(getProgressDialog(false)) {
                override fun onSuccess(processInfo: ClassroomStudyInfo?) {
                    mProcessInfo = processInfo
                    //没有视频时提示并关闭界面
                    if (processInfo?.videoList.isNullOrEmpty()) {
                        ToastUtil.toast(
                            this@ClassroomActivity,
                            "该视频已过期或删除，请联系老师~"
                        )
                        finish()
                    } else if (processInfo != null) {
                        study_classroom_videoPlayView.setupData(processInfo.videoList)
                        initStudyProgressManager(classroomParam, processInfo)
                        // The two suspend steps run in order within one coroutine: progress is
                        // loaded first, then the stored media records are read and the last played
                        // media starts.
                        launch {
                            classroomProgressManager?.getClassroomProgress()
                            findLastPlayedMediaRecord(classroomParam)
                        }
                    }
                }
            })
    }


    private fun initStudyProgressManager(
        classroomParam: ClassroomParam,
        processInfo: ClassroomStudyInfo
    ) {
        // Registers the activity as the progress listener so that study completion reaches
        // onClassroomStudyFinish; onDestroy removes it again.
        classroomProgressManager = ClassroomProgressManager(
            applicationContext, classroomParam, processInfo
        ).apply {
            classroomStudyProgressListener = this@ClassroomActivity
        }
    }

    /**
     * Called by the player manager, where the activity was set as MediaRecordListener in onCreate;
     * records are dropped when there is no ClassroomParam.
     */
    override fun onSaveMediaRecord(media: Media, record: MediaRecord) {
        classroomParam?.run {
            saveMediaRecord(this@ClassroomActivity, this, media, record)
        }
    }

    /**
     * Reads all stored media records for this lesson. It then switches to the main thread to hand
     * them to the player manager and start the last played media.
     */
    suspend fun findLastPlayedMediaRecord(
        classroomParam: ClassroomParam
    ) {
        val list = findAllMediaRecord(this, classroomParam)
        withContext(Dispatchers.Main) {
            playerManager?.setupMediaRecord(list)
            playerManager?.playLastPlayedMedia()
        }
    }

    /**
     * Full controls are restored once study finishes and playback pauses under the finish dialog.
     * One dialog action resumes playback unless the view is in mirror mode; the other closes the
     * screen.
     */
    override fun onClassroomStudyFinish(classroomParam: ClassroomParam) {
        study_classroom_videoPlayView.enablePlayerControl()
        //先关闭视频播放
        simplePlayer?.pause(true)
        //关闭弹窗后 若不在镜像模式则继续播放
        openClassFinishDialog(this, {
            if (!study_classroom_videoPlayView.isInMirror()) {
                simplePlayer?.play()
            }
        }) {
            //关闭界面
            finish()
        }
    }


    override fun onStop() {
        super.onStop()
        // Pauses on stop so playback does not continue while the activity is in the background.
        simplePlayer?.pause(true)
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        initStateBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are removed first so that no progress callbacks reach the destroyed activity.
        // The manager is then released and cleared, so any later safe call does nothing.
        classroomProgressManager?.removeListeners()
        study_classroom_videoPlayView.release()
        simplePlayer?.pause(true)
        playerManager?.release()
        playerManager = null
    }

    override fun isFullScreenTheme(): Boolean {
        return true
    }
}
