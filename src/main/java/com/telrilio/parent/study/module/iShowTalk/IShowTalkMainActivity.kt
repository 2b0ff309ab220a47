/*
 * Runs one show-and-tell task from the intent's HomeworkTaskParam. It loads the saved download
 * record and the server content together, plays the two downloaded videos (fetching them again
 * when the saved files are gone) and then shows the record button. The camera app records into a
 * cache file, which is uploaded and reported together with the two content video keys held in
 * mRecord. An EventBus event from the success dialog opens the finish page.
 */
package com.telrilio.parent.study.module.iShowTalk

import com.alibaba.android.arouter.facade.annotation.Route
import com.telrilio.commonlib.constant.RouterUrl
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.TextView

import androidx.core.content.FileProvider

import com.google.android.exoplayer2.ui.PlayerView
import com.liulishuo.okdownload.DownloadTask
import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.ext.annotation.config.AppConfig
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.http.ApiSubscriber2
import com.telrilio.commonlib.player.Media
import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.commonlib.util.AppStorageHelper
import com.telrilio.commonlib.util.upload.UploadManager
import com.telrilio.commonlib.widget.dialogfragment.CommonDialogFragment
import com.telrilio.parent.module.exercise.DownloadListenerAdapter
import com.telrilio.parent.module.exercise.Downloader
import com.telrilio.parent.module.exercise.getFileNameByUrl
import com.telrilio.parent.module.study.model.StudyModel
import com.telrilio.parent.study.R
import com.telrilio.parent.study.ShowCompositionResultSuccessEvent
import com.telrilio.parent.study.base.StudyBaseActivity
import com.telrilio.parent.study.common.TaskParamProvider
import com.telrilio.parent.study.common.openHomeworkFinishPage
import com.telrilio.parent.study.databases.download.TaskDownloadRecord
import com.telrilio.parent.study.module.iShowTalk.bean.IShowHomeworkUploadRequest
import com.telrilio.parent.study.module.iShowTalk.bean.IShowTalkResponse
import com.telrilio.parent.study.module.iShowTalk.bean.IShowTaskUploadRequest
import com.telrilio.parent.study.module.iShowTalk.bean.TalkContentCombinedResult
import com.telrilio.parent.study.module.iShowTalk.databases.TalkDownloadRecordDaoContract
import com.telrilio.parent.study.module.iShowTalk.databases.TalkDownloadRecordHelper
import com.telrilio.parent.study.module.iShowTalk.widget.TalkProgressDialog
import com.telrilio.parent.study.module.iShowTalk.widget.TalkUploadSuccessDialog
import com.telrilio.parent.study.net.Repository
import com.telrilio.parent.study.net.bean.response.IShowTalkBean
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.antiShakeClick
import com.melmemex.utils.changeVisible
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe

import java.io.File

/**
 * 秀一秀：看教学视频和外教视频，再用相机录下小朋友自己的视频并上传
 */
@AppConfig(useEventBus = true)
@Route(path = RouterUrl.STUDY_TASK_ISHOW_TALK_MAIN)
class IShowTalkMainActivity : StudyBaseActivity(), TaskParamProvider {

    companion object {
        /**
         * Matched in onActivityResult to pick out the camera's result.
         */
        private const val REQUEST_VIDEO_CAPTURE = 101
    }

    private var mHomeworkTaskParam: HomeworkTaskParam? = null
    /**
     * Set by play; it holds the two content video keys that the upload reports, so upload does
     * nothing until play has run.
     */
    private var mRecord: TaskDownloadRecord? = null
    private var mSimplePlayer: SimplePlayer? = null
    @PlayerStatus
    private var mPlayerStatus = PlayerStatus.INIT
    private val mUploadManager by lazy { UploadManager() }
    /**
     * The camera app writes the child's video here, through the app's file provider.
     */
    private val mVideoFile by lazy { File(cacheDir, "ishow_talk.mp4") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.study_talk_activity_main)
        val param = getHomeworkTaskParam(intent)
        // Without a param there is nothing to load, so the page closes before the record button is
        // wired.
        if (param == null) {
            ToastUtil.toast(this, "参数为空")
            finish()
            return
        }
        mHomeworkTaskParam = param
        // The record button opens the camera; play makes it visible once the videos are set up.
        findViewById<TextView>(R.id.study_talk_tv_record).antiShakeClick(1000) {
            startVideoCapture()
        }
        loadContent(param)
    }

    /**
     * The download record is keyed by the homework item in homework mode and by the task otherwise.
     */
    private fun recordId(param: HomeworkTaskParam) =
        if (param.isModeHomework) param.taskInfo.homeworkItemId else param.taskInfo.taskId

    private fun loadContent(param: HomeworkTaskParam) {
        // zip waits for both the database lookup on the io scheduler and the content request, and
        // an error from either ends it.
        Observable.zip(
            TalkDownloadRecordHelper.getFilePathInDb(this, recordId(param), param.studentCourseId)
                .subscribeOn(Schedulers.io()),
            StudyModel.getIShowTalkContentByCourseLessonId(
                param.studentCourseId, param.taskInfo.homeworkItemId, param.taskInfo
            ),
            { record, talk -> TalkContentCombinedResult(record, talk) })
            .compose(RxSchedulerHelper.io_main())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber2<TalkContentCombinedResult>(getProgressDialog(false)) {
                override fun onSuccess(t: TalkContentCombinedResult?) {
                    // A missing record falls through to the download; if the content is missing
                    // too, nothing is played or shown.
                    val record = t?.response1?.result
                    // Files downloaded earlier are played while they are still there; otherwise
                    // the content's videos are downloaded again.
                    if (record != null && File(record.teachingVideoUrl).exists() && File(record.teacherVideoUrl).exists()) {
                        play(record)
                    } else {
                        t?.response2?.result?.let { download(param, it) }
                    }
                }

                override fun onFail(e: Throwable) {
                    super.onFail(e)
                    // Without content the page has nothing to show, so a failed load closes it.
                    finish()
                }
            })
    }

    private fun download(param: HomeworkTaskParam, talk: IShowTalkBean) {
        // Both videos belong in the course talk folder, and the record stores full paths inside
        // it.
        val dir = AppStorageHelper.getCourseTalkResFile()
        Downloader.get().startIShowTalkDownBunch(talk, dir, object : DownloadListenerAdapter() {
            override fun onBunchUpdate(percent: Int, task: DownloadTask?) {
                // Intermediate percentages are ignored; only a complete bunch builds the record.
                if (percent == 100) {
                    // Each path is dir plus the file name taken from that video's URL; loadContent
                    // later checks that these paths exist before reusing them.
                    val record = TaskDownloadRecord(
                        param.studentCourseId, param.studentCourseId, param.homeworkId, recordId(param),
                        "TALK", System.currentTimeMillis(), 1,
                        File(dir, getFileNameByUrl(talk.teacherVideo.videoUrl.orEmpty())).absolutePath,
                        talk.teacherVideo.videoKey.orEmpty(),
                        File(dir, getFileNameByUrl(talk.teachingVideo.videoUrl.orEmpty())).absolutePath,
                        talk.teachingVideo.videoKey.orEmpty()
                    )
                    // Saved on the io scheduler, with errors swallowed by onErrorComplete; playing
                    // does not wait for the save.
                    TalkDownloadRecordDaoContract.getTaskDownloadRecord(this@IShowTalkMainActivity)
                        .insertRecord(record).onErrorComplete().subscribeOn(Schedulers.io()).subscribe()
                    play(record)
                }
            }

            override fun onFailed(throwable: Throwable) {
                // A failed download leaves nothing to play, so the page closes.
                ToastUtil.toast(this@IShowTalkMainActivity, "数据异常")
                finish()
            }
        })
    }

    /**
     * Plays the teaching video, then the teacher's video.
     */
    private fun play(record: TaskDownloadRecord) {
        mRecord = record
        // Each call makes a new SimplePlayer, attached to the page's PlayerView, with both files
        // as one ordered source list.
        mSimplePlayer = SimplePlayer(this).apply {
            attachToPlayerView(findViewById<PlayerView>(R.id.study_talk_player_view))
            setDataSource(listOf(Media.fromFile(record.teachingVideoUrl), Media.fromFile(record.teacherVideoUrl)))
            prepareDataSource(true)
        }
        mPlayerStatus = PlayerStatus.PLAY
        // Recording becomes possible only once the videos are loaded for playing.
        findViewById<TextView>(R.id.study_talk_tv_record).changeVisible(true)
    }

    private fun startVideoCapture() {
        // Playback stops before the camera takes over; with STOP, neither onStop nor onResume acts
        // on the player afterwards.
        mSimplePlayer?.stop(false)
        mPlayerStatus = PlayerStatus.STOP
        // The old file is deleted so that the length check in onActivityResult sees only this
        // capture; a file that does not exist has length 0.
        mVideoFile.delete()
        // getUriForFile throws IllegalArgumentException unless a FileProvider with this authority
        // covers the cache directory.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileProvider", mVideoFile)
        // The write grant lets the camera app write to the content URI.
        startActivityForResult(
            Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_VIDEO_CAPTURE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture leaves the page as it is, so the child can record again.
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK && mVideoFile.length() > 0) {
            upload()
        }
    }

    private fun upload() {
        // The param comes from onCreate and the record from play; without either, nothing uploads
        // and no dialog shows.
        val param = mHomeworkTaskParam ?: return
        val record = mRecord ?: return
        val progressDialog = TalkProgressDialog.newInstance()
        progressDialog.show(supportFragmentManager, TalkProgressDialog.TAG)
        // Progress arrives as a fraction, so 0.42 shows as 42.
        mUploadManager.upload(mVideoFile, "inst_student_topic") { progressDialog.setProgress((it * 100).toInt()) }
            .flatMap { fileInfo ->
                (if (param.isModeHomework) {
                    // Homework mode reports by homework item id and task mode by task id; both
                    // send the new file key (empty if missing) plus the teacher and teaching video
                    // keys from mRecord.
                    Repository.commonApi.postIShowHomeworkCompleted(
                        IShowHomeworkUploadRequest(
                            param.taskInfo.homeworkItemId, param.studentCourseId, fileInfo.fileKey.orEmpty(),
                            record.teacherVideoKey, record.teachingVideoKey
                        )
                    )
                } else {
                    Repository.commonApi.postIShowTaskCompleted(
                        IShowTaskUploadRequest(
                            param.taskInfo.taskId, param.studentCourseId, fileInfo.fileKey.orEmpty(),
                            record.teacherVideoKey, record.teachingVideoKey
                        )
                    )
                }).compose(RxSchedulerHelper.io_main())
            }
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<IShowTalkResponse>() {
                override fun onSuccess(result: IShowTalkResponse?) {
                    // The finish page replays and shares the talk by this id.
                    param.talkId = result?.talkId ?: 0
                    // The page stays open until this dialog's event arrives.
                    TalkUploadSuccessDialog.newInstance().show(supportFragmentManager, TalkUploadSuccessDialog.TAG)
                }

                override fun onLoadFinish() {
                    super.onLoadFinish()
                    progressDialog.dismiss()
                }
            })
    }

    /**
     * Posted by TalkUploadSuccessDialog when its countdown ends or it is tapped.
     */
    @Subscribe
    fun onUploadSuccessShown(event: ShowCompositionResultSuccessEvent) {
        // finish sets isFinishing, so a repeated event opens the finish page at most once.
        if (!isFinishing) {
            // Passes the same param object whose talkId was filled in by onSuccess.
            openHomeworkFinishPage(mHomeworkTaskParam, getHomeworkTaskList(intent))
            finish()
        }
    }

    override fun onBackPressed() {
        // Back never closes the page directly: only the dialog's confirm finishes it, and cancel
        // just closes the dialog.
        ExitGuideDialog().apply {
            setOnClickListener(object : ExitGuideDialog.OnClickListener {
                override fun onCancelClick(dialog: CommonDialogFragment) {
                    dialog.dismiss()
                }

                override fun onConfirmClick(dialog: CommonDialogFragment) {
                    dialog.dismiss()
                    finish()
                }
            })
        }.show(supportFragmentManager, "ExitGuideDialog")
    }

    override fun onResume() {
        super.onResume()
        // Only playback that onStop paused is resumed; INIT and STOP are left alone.
        if (mPlayerStatus == PlayerStatus.PAUSE) {
            mSimplePlayer?.play()
            mPlayerStatus = PlayerStatus.PLAY
        }
    }

    override fun onStop() {
        super.onStop()
        if (mPlayerStatus == PlayerStatus.PLAY) {
            mSimplePlayer?.pause()
            mPlayerStatus = PlayerStatus.PAUSE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Downloader.get().stop()
        // The player is released and the field is cleared, so later calls through mSimplePlayer do
        // nothing.
        mSimplePlayer?.release()
        mSimplePlayer = null
    }
}
