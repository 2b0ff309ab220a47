/*
 * Plays a listening task's audio list through a shared music service and shows the study progress
 * for it. Opening the screen starts and binds the service when none exists; once it connects, the
 * task parameter from the intent, or else the one held by the service's study progress manager,
 * chooses between the homework and the task listening API. The fetched info sets up the progress
 * manager, which reports counts and durations back here, and builds the playlist sheet. Player
 * state callbacks then drive album rotation, background, title and whether next, previous, seeking
 * and playlist choices are allowed, and a task-finish event lifts those limits.
 */
package com.telrilio.parent.study.listening

import com.alibaba.android.arouter.facade.annotation.Route
import com.telrilio.commonlib.constant.RouterUrl
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.widget.font.BoldTextView
import com.telrilio.parent.study.R
import com.telrilio.parent.study.common.StudyCountListener
import com.telrilio.parent.study.common.StudyDurationListener
import com.telrilio.parent.study.common.TaskParamProvider
import com.telrilio.parent.study.constant.TaskProcessUpdateEvent
import com.telrilio.parent.study.listening.bean.Audio
import com.telrilio.parent.study.listening.bean.ListeningProcessInfo
import com.telrilio.parent.study.listening.music.MusicServiceManager
import com.telrilio.parent.study.listening.music.listener.MusicPlayerStateListener
import com.telrilio.parent.study.listening.music.listener.MusicServiceBindStateListener
import com.telrilio.parent.study.listening.widget.RotateAlbumLayout
import com.telrilio.parent.study.media.BaseMedia
import com.telrilio.parent.study.media.TaskMediaRecordHelper
import com.telrilio.parent.study.net.Repository
import com.telrilio.player.Media
import com.telrilio.player.extra.PlayMode
import com.telrilio.player.extra.PlayerManager
import com.telrilio.player.ui.PlayerViewContractAdapter
import com.telrilio.player.ui.SimplePlayerView
import com.telrilio.player.ui.utils.TimeUtil
import com.telrilio.player.ui.utils.switchVisible
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.statusbar.StatusBarCompat
import com.melmemex.utils.SystemUIUtils
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.addStatusBarView
import com.umeng.socialize.utils.DeviceConfigInternal

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.util.Formatter
import java.util.Locale

/**
 * Screen reached by route or by start(). It owns no player itself; every playback action goes
 * through MusicServiceManager.mMusicService and its mPlayerManager, and nothing happens while
 * either is null.
 */
@Route(path = RouterUrl.STUDY_TASK_LISTENING)
class TaskListeningActivity : BaseActivity(), TaskParamProvider, TaskMediaRecordHelper, StudyCountListener, StudyDurationListener {

    /**
     * Stays null until fetchData succeeds, so tapping the choose-media button before then shows
     * nothing.
     */
    var mListeningBottomSheetDialog: ListeningBottomSheetDialog? = null
    /**
     * Shared buffer that formatter writes into; onStudyDurationChange clears it before each time
     * string it builds.
     */
    private val stringBuilder = StringBuilder()
    private val formatter = Formatter(stringBuilder, Locale.getDefault())
    /**
     * Six placeholders in colour pairs (indices 0–1, 2–3, 4–5); showMusicBg picks one at random
     * from the pair that matches the background it shows.
     */
    private val placeHolders: ArrayList<AlbumAndSticker> by lazy {
        ArrayList<AlbumAndSticker>().apply {
            add(AlbumAndSticker.RED1)
            add(AlbumAndSticker.RED2)

            add(AlbumAndSticker.PURPLE1)
            add(AlbumAndSticker.PURPLE2)

            add(AlbumAndSticker.BLUE1)
            add(AlbumAndSticker.BLUE2)
        }

    }
    companion object {
        /**
         * Starts the screen without a task parameter, so after the service connects the parameter
         * comes from the study progress manager instead.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(context, TaskListeningActivity::class.java)
            )
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any event can arrive so onTaskFinish receives TaskProcessUpdateEvent
        // while the screen exists.
        EventBus.getDefault().register(this)
        setContentView(R.layout.study_process_listening_activity)

        // Views are set up before initIntent because a service that is already bound may call back
        // into them straight away.
        initView()
        initIntent()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so the later getHomeworkTaskParam(intent) calls read the new
        // task parameter rather than the old one.
        setIntent(intent)
        initIntent()
    }

    private fun initIntent() {
        // The bind-state listener is registered first; its onConnected is what leads to
        // bindPlayerViewAfterServiceConnect and the data fetch.
        MusicServiceManager.addMusicServiceBindStateListeners(mMusicServiceBindStateListeners, true)

        // A service that already exists, for example one kept from an earlier visit, is neither
        // started nor bound again.
        if (MusicServiceManager.mMusicService == null) {
            //make sure startService
            MusicServiceManager.startPlayService()
            //make sure bindService
            MusicServiceManager.bindPlayService()
        }
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.study_listening_root_layout).addStatusBarView()
        findViewById<ImageButton>(R.id.study_listening_iv_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<SimplePlayerView>(R.id.study_listening_simplePlayerView).apply {
            setMPlayModeDrawableProvider(ListeningPlayModeDrawableProvider(context))

        }

        // Each button handler checks the service and player at tap time, so taps while the service
        // is disconnected do nothing.
        findViewById<SimplePlayerView>(R.id.study_listening_simplePlayerView)?.setPlayerViewContract(object : PlayerViewContractAdapter() {
            override fun onClickNext() {
                super.onClickNext()

                MusicServiceManager.mMusicService?.let { service ->
                    service.mPlayerManager?.let { playerManager ->
                        if (playerManager.mediaList?.size == 1) {
                            ToastUtil.toast(
                                DeviceConfigInternal.context,
                                getString(R.string.study_prompt_media_nomore)
                            )
                        }else {
                            if (playerManager.isNextEnable) {
                                playerManager.playNextMedia()
                            } else {
                                ToastUtil.toast(
                                    this@TaskListeningActivity,
                                    getString(R.string.study_prompt_audio_forbid_change)
                                )
                            }
                        }
                    }
                }
            }

            override fun onClickPrevious() {
                super.onClickPrevious()

                MusicServiceManager.mMusicService?.let { service ->
                    service.mPlayerManager?.let { playerManager ->
                        if (playerManager.mediaList?.size == 1) {
                            ToastUtil.toast(
                                DeviceConfigInternal.context,
                                getString(R.string.study_prompt_media_nomore)
                            )
                        } else {
                            if (playerManager.isPreviousEnable) {
                                playerManager.playPreviousMedia()
                            } else {
                                ToastUtil.toast(
                                    this@TaskListeningActivity,
                                    getString(R.string.study_prompt_audio_forbid_change)
                                )
                            }
                        }
                    }
                }
            }

            override fun onPlayModeChange() {
                super.onPlayModeChange()

                // Only asks the player to switch; the view is updated later in onPlayModeChange of
                // the player state listener.
                MusicServiceManager.mMusicService?.let { service ->
                    service.mPlayerManager?.let { playerManager ->
                        playerManager.changePlayMode()
                    }
                }

            }

            override fun onClickChooseMedia() {
                super.onClickChooseMedia()

                mListeningBottomSheetDialog?.show(this@TaskListeningActivity.supportFragmentManager, TAG)
            }

            override fun onClickSeekBar(isEnable: Boolean) {
                // The view passes whether seeking is allowed; a toast is shown only when it is
                // not, and the progress is left unchanged.
                if (!isEnable) {
                    ToastUtil.toast(DeviceConfigInternal.context, "请先完成本学习内容后才可以变更进度哦~")
                }
            }
        })
    }

    private val mMusicServiceBindStateListeners: MusicServiceBindStateListener by lazy {
        object: MusicServiceBindStateListener{
            /**
             * The PlayerManager argument is ignored; bindPlayerViewAfterServiceConnect reads the
             * player from MusicServiceManager again.
             */
            override fun onConnected(playerManager: PlayerManager?) {
                this@TaskListeningActivity.bindPlayerViewAfterServiceConnect()
            }

            override fun onDisconnected() {

            }
        }
    }

    private val mMusicPlayerStateListener: MusicPlayerStateListener by lazy {
        object: MusicPlayerStateListener {
            override fun onStateChanged(stateStr: String) {

                // Only "PAUSE" and "PLAYING" change the album rotation; any other state string
                // leaves it as it is.
                if (stateStr == "PAUSE") {
                    findViewById<RotateAlbumLayout>(R.id.study_listening_rotate_album_layout).pauseRotate()
                } else if (stateStr == "PLAYING") {
                    findViewById<RotateAlbumLayout>(R.id.study_listening_rotate_album_layout).startRotate()
                }
            }

            override fun onPlayingItemChange(playingItem: Media?) {
                playingItem?.apply {

                    // The disabled media ids are passed so the sheet can mark which items may not
                    // be chosen.
                    mListeningBottomSheetDialog?.updatePlayListCurrentPlaying(
                        Audio.parseByMedia(this) as BaseMedia,
                        MusicServiceManager.mMusicService?.mPlayerManager?.disablePlayMediaIdList
                    )

                    getSafeHomeworkTaskParam()?.let { homeworkTaskParam ->
                        homeworkTaskParam.taskInfo?.let { taskInfo ->
                            if (taskInfo.isModeHomework) {
                                if (taskInfo.isCountTask && !taskInfo.isCountTaskFinish) {
                                    changePlayerControlByMediaRecord()
                                } else {
                                    enablePlayerControl()

                                }
                            } else {
                                enablePlayerControl()
                            }

                        }

                    }

                }

                findViewById<BoldTextView>(R.id.study_listening_tv_title)
                    .setText(MusicServiceManager.mMusicService?.mPlayerManager?.currentMedia?.mediaName)
                // indexOf gives -1 when playingItem is null or not in the list, and -1 % 3 is -1
                // in Kotlin, so showMusicBg falls into its else branch; a null list gives 0.
                showMusicBg(
                    MusicServiceManager.mMusicService?.mPlayerManager?.mediaList?.indexOf(playingItem) ?: 0
                )
            }

            override fun onPlayModeChange(toMode: PlayMode, isChangeByUser: Boolean) {
                findViewById<SimplePlayerView>(R.id.study_listening_simplePlayerView)?.apply {
                    this.updatePlayMode(toMode)

                }
                // Changes not made by the user update the view without a toast; any mode other
                // than SINGLE_LOOP is announced as sequential play.
                if (isChangeByUser) {
                    if (toMode == PlayMode.SINGLE_LOOP) {
                        ToastUtil.toast(this@TaskListeningActivity, "已切换为单曲循环")
                    } else {
                        ToastUtil.toast(this@TaskListeningActivity, "已切换为顺序播放")
                    }
                }

            }

        }

    }

    @Subscribe
    fun onTaskFinish(event: TaskProcessUpdateEvent) {
        // Only the event for the same homework item counts, and only when it turns an unfinished
        // item into a finished one; if no parameter can be found, the ids differ unless the
        // event's id is also null.
        if (
            getSafeHomeworkTaskParam()?.taskInfo?.homeworkItemId == event.param.taskInfo.homeworkItemId
            && event.unfinishTurnFinished) {
            enablePlayerControl()
        }
    }

    override fun initStateBar() {
        // The layout is drawn full screen under a transparent status bar; initView adds a status
        // bar view to the root layout.
        SystemUIUtils.setLayoutFullScreen(this)
        StatusBarCompat.setStatusBarDarkMode(this, false)
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT)
    }

    fun bindPlayerViewAfterServiceConnect() {
        // Registered here rather than in onCreate so player callbacks start only once a service
        // exists.
        MusicServiceManager.addMusicPlayerStateListeners(mMusicPlayerStateListener, true)
        // With no parameter in the intent, the one kept by the progress manager is used; if that
        // is also missing the screen closes and the service is released.
        if (getHomeworkTaskParam(intent) == null) {
            if (MusicServiceManager.getStudyProgressManager()?.homeworkTaskParam == null) {
                ToastUtil.toast(this@TaskListeningActivity, "数据异常")
                finish()
                MusicServiceManager.release()
            } else {
                findViewById<FrameLayout>(R.id.study_listening_process_layout)
                    .switchVisible(
                        getSafeHomeworkTaskParam()?.isModeHomework == true
                    )
                // The loading dialog is skipped here because the progress manager already held
                // data for this task.
                fetchData(MusicServiceManager.getStudyProgressManager()?.homeworkTaskParam!!, false)
            }

        } else {
            findViewById<FrameLayout>(R.id.study_listening_process_layout)
                .switchVisible(
                    getSafeHomeworkTaskParam()?.isModeHomework == true
                )
            // A loading dialog is shown only when the progress manager held no parameter before
            // this fetch.
            fetchData(getHomeworkTaskParam(intent)!!, MusicServiceManager.getStudyProgressManager()?.homeworkTaskParam == null)
        }
    }



    /**
     * Count and time progress share one spot: showing the count hides the time view, and
     * onStudyDurationChange does the reverse.
     */
    override fun onStudyCountChange(studyCount: Int, targetCount: Int) {
        findViewById<TextView>(R.id.study_listening_process_count_tv)?.apply {
            this.setText("$studyCount/$targetCount")
        }
        findViewById<TextView>(R.id.study_listening_process_count_tv)
            ?.switchVisible(true)
        findViewById<TextView>(R.id.study_listening_process_time_tv)
            ?.switchVisible(false)
    }

    override fun onStudyDurationChange(studyDuration: Long, targetDuration: Long) {
        // Both strings are formatted into the same stringBuilder, so it is cleared first to keep
        // earlier text out of each result.
        stringBuilder.clear()
        val currentStr = TimeUtil.getStringForTime(stringBuilder, formatter, studyDuration)
        stringBuilder.clear()
        val targetStr = TimeUtil.getStringForTime(stringBuilder, formatter, targetDuration)
        findViewById<TextView>(R.id.study_listening_process_time_tv)?.apply {
            this.setText("$currentStr/$targetStr")
        }
        findViewById<TextView>(R.id.study_listening_process_time_tv)
            ?.switchVisible(true)
        findViewById<TextView>(R.id.study_listening_process_count_tv)
            ?.switchVisible(false)


    }


    /**
     * Homework mode asks by homeworkItemId, other modes by taskId, both with studentCourseId; the
     * request runs on an IO thread and results come back on the main thread.
     */
    private fun fetchData(homeworkTaskParam: HomeworkTaskParam, needShowLoading: Boolean = true) {

        (
            if (homeworkTaskParam.isModeHomework)
                Repository.commonApi.getHomeWorkListening(
                    homeworkTaskParam.taskInfo.homeworkItemId,
                    homeworkTaskParam.studentCourseId
                ) else
                Repository.commonApi.getTaskListening(
                    homeworkTaskParam.taskInfo.taskId,
                    homeworkTaskParam.studentCourseId
                )

        ).compose(RxSchedulerHelper.io_main())
            .subscribe(object: ApiSubscriber<ListeningProcessInfo>(
            if (needShowLoading) getProgressDialog(false) else null) {
            override fun onSuccess(t: ListeningProcessInfo?) {

                // A null body closes the screen but, unlike onFail, leaves the music service
                // running.
                if (t == null) {
                    ToastUtil.toast(this@TaskListeningActivity, "数据异常")
                    finish()
                    return
                }

                mListeningBottomSheetDialog = ListeningBottomSheetDialog.newInstance(t?.audioList)




                // The progress manager is rebuilt from this response and the intent's task list
                // before this screen is set as its count and duration listener.
                MusicServiceManager.initStudyProgressManager(
                    homeworkTaskParam,
                    t!!, getHomeworkTaskList(intent)
                )
                MusicServiceManager.getStudyProgressManager()?.apply {
                    this.studyCountListener = this@TaskListeningActivity
                    this.studyDurationListener = this@TaskListeningActivity
                }




                // The view is bound to the service's player only after the data arrived, together
                // with the player's current play mode.
                findViewById<SimplePlayerView>(R.id.study_listening_simplePlayerView)?.apply {
                    this.setSimplePlayer(
                        MusicServiceManager.mMusicService?.mPlayerManager?.getSimplePlayer(),
                        MusicServiceManager.mMusicService?.mPlayerManager?.playMode
                    )
                }

            }

            override fun onFail(e: Throwable?) {
                // Any failed request closes the screen and releases the music service.
                finish()
                MusicServiceManager.release()

            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both listeners are removed so the service no longer calls into a destroyed screen.
        MusicServiceManager.removeMusicServiceBindStateListeners(mMusicServiceBindStateListeners)
        MusicServiceManager.removeMusicPlayerStateListener(mMusicPlayerStateListener)
    }


    fun showMusicBg(position: Int) {
        // The media index picks one of three backgrounds in turn; for example index 4 gives 4 % 3
        // = 1, the star background with placeholder 2 or 3.
        when(position % 3) {
            0 -> {
                findViewById<RotateAlbumLayout>(R.id.study_listening_rotate_album_layout).loadAlbumLayout(
                    MusicServiceManager.mCoverUrl,
                    placeHolders.get((0..1).random())
                )
                findViewById<ConstraintLayout>(R.id.study_listening_playing_bg_rl_car).switchVisible(true)
                findViewById<RelativeLayout>(R.id.study_listening_playing_bg_rl_star).switchVisible(false)
                findViewById<RelativeLayout>(R.id.study_listening_playing_bg_rl_chick).switchVisible(false)
            }
            1 -> {
                findViewById<RotateAlbumLayout>(R.id.study_listening_rotate_album_layout).loadAlbumLayout(
                    MusicServiceManager.mCoverUrl,
                    placeHolders.get((2..3).random())
                )
                findViewById<RelativeLayout>(R.id.study_listening_playing_bg_rl_star).switchVisible(true)
                findViewById<ConstraintLayout>(R.id.study_listening_playing_bg_rl_car).switchVisible(false)
                findViewById<RelativeLayout>(R.id.study_listening_playing_bg_rl_chick).switchVisible(false)
            }
            else -> {
                findViewById<RotateAlbumLayout>(R.id.study_listening_rotate_album_layout).loadAlbumLayout(
                    MusicServiceManager.mCoverUrl,
                    placeHolders.get((4..5).random())
                )
                findViewById<RelativeLayout>(R.id.study_listening_playing_bg_rl_chick).switchVisible(true)
                findViewById<ConstraintLayout>(R.id.study_listening_playing_bg_rl_car).switchVisible(false)
                findViewById<RelativeLayout>(R.id.study_listening_playing_bg_rl_star).switchVisible(false)

            }
        }
    }

    /**
     * Used for unfinished count tasks in homework mode: next and previous follow the player's own
     * flags, seeking is turned off and the sheet is given the disabled ids.
     */
    fun changePlayerControlByMediaRecord() {

        MusicServiceManager.mMusicService?.mPlayerManager?.let { playerManager ->
            val backupList = ArrayList<String>().apply {
                addAll(playerManager.disablePlayMediaIdList)
            }
            // True only with at least two media; one media or a missing list (counted as 0)
            // disables both buttons whatever the player allows.
            val hasMore2 = (MusicServiceManager.mMusicService?.mPlayerManager?.mediaList?.size?:0) > 1
            findViewById<SimplePlayerView>(R.id.study_listening_simplePlayerView)?.apply {
                this.enableBtnNext(hasMore2 && playerManager.isNextEnable)
            }
            findViewById<SimplePlayerView>(R.id.study_listening_simplePlayerView)?.apply {
                this.enablePrevious(hasMore2 && playerManager.isPreviousEnable)
            }

            mListeningBottomSheetDialog?.enablePlayListStatus(backupList)


            findViewById<SimplePlayerView>(R.id.study_listening_simplePlayerView)?.apply {

                this.setCanChangeProgress(false)
            }
        }

    }


    /**
     * Removes the limits: next and previous depend only on there being two or more media, seeking
     * is allowed, and null tells the sheet to enable all items.
     */
    fun enablePlayerControl() {
        val hasMore2 = (MusicServiceManager.mMusicService?.mPlayerManager?.mediaList?.size?:0) > 1
        findViewById<SimplePlayerView>(R.id.study_listening_simplePlayerView)?.apply {
            this.enableBtnNext(hasMore2)
        }
        findViewById<SimplePlayerView>(R.id.study_listening_simplePlayerView)?.apply {
            this.enablePrevious(hasMore2)
        }
        findViewById<SimplePlayerView>(R.id.study_listening_simplePlayerView)?.apply {

            this.setCanChangeProgress(true)
        }
        mListeningBottomSheetDialog?.enablePlayListStatus(null)
    }

    /**
     * The intent's parameter takes priority; the progress manager's copy is the fallback, so the
     * result can be null only when both are missing.
     */
    private fun getSafeHomeworkTaskParam(): HomeworkTaskParam? {
        var homeworkTaskParam = getHomeworkTaskParam(intent)
        if (homeworkTaskParam == null) {
            homeworkTaskParam = MusicServiceManager.getStudyProgressManager()?.homeworkTaskParam
        }
        return homeworkTaskParam
    }

}
