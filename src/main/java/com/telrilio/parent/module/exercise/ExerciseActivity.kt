/*
 * Runs one exercise session for either a homework item or a course task. It first looks up the
 * question bundle in the local database; if that fails, it fetches the bundle from the server and
 * downloads its resources while showing a progress bar. It then shows one question fragment per
 * page and moves the bundle's cursor as the pages call back through the bridge interface, saving
 * progress as it goes. Recorded voice answers are uploaded as they arrive and counted. After the
 * last page it waits briefly for those uploads and then submits all answers. Pause, loss of audio
 * focus and backgrounding all show the same interrupt overlay.
 */
package com.telrilio.parent.module.exercise

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.bean.TaskInfo
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.log.LogUtil
import com.telrilio.commonlib.player.AudioFocusManager
import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.commonlib.study.ProcessInfo
import com.telrilio.commonlib.util.AppStorageHelper
import com.telrilio.commonlib.util.RetryWithDelay
import com.telrilio.commonlib.util.upload.UploadManager
import com.telrilio.parent.R
import com.telrilio.parent.common.AppDatabase
import com.telrilio.parent.event.LessonSuspendEvent
import com.telrilio.parent.module.exercise.bean.AnswerResult
import com.telrilio.parent.module.exercise.bean.HomeworkExerciseFinishBean
import com.telrilio.parent.module.exercise.bean.TopicQuestionBundle
import com.telrilio.parent.module.exercise.data.IQuestionBridge
import com.telrilio.parent.module.exercise.db.ExerciseBundle
import com.telrilio.parent.module.exercise.model.QuestionModel
import com.telrilio.parent.module.exercise.model.getFragment
import com.telrilio.parent.module.exercise.sound.SingEngineManager
import com.telrilio.parent.study.common.StudyProgressManager
import com.telrilio.parent.study.common.TaskParamProvider
import com.telrilio.parent.study.common.openHomeworkFinishPage
import com.telrilio.parent.utils.AppMonitor
import com.telrilio.parent.utils.ScreenAdapterUtil
import com.melmemex.http.HttpResult
import com.melmemex.utils.ButtonUtils
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.addStatusBarView
import com.melmemex.utils.switchVisible
import com.trello.rxlifecycle2.android.ActivityEvent
import com.liulishuo.okdownload.DownloadTask
import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_lesson_normal.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Opened through the router path; onCreate expects a HomeworkTaskParam and an optional task list
 * in the launching intent.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = com.telrilio.commonlib.constant.RouterUrl.HKC_TASK_EXERCISE)
class ExerciseActivity : BaseActivity(), IQuestionBridge, TaskParamProvider,
    StudyProgressManager.StudyProgressListener {
    /**
     * Built only on the first voice upload.
     */
    private val mUploadManager by lazy {
        UploadManager()
    }
    /**
     * Stays true from creation until the first page is shown; onBackPressed uses it to choose
     * between cancelling the download and showing the interrupt overlay.
     */
    var mLoading = true
    /**
     * A null value makes onCreate finish before initData, so every later non-null assertion on
     * this field depends on that early return.
     */
    private var mHomeworkTaskParam: HomeworkTaskParam? = null
    private var mTaskInfoListParam: ArrayList<TaskInfo>? = null
    /**
     * Chooses homework-item ids or task ids for the cache lookup, download, stamping and submit.
     */
    private var mIsModeHomework: Boolean = false
    /**
     * Created only in homework mode, so every call through it does nothing in task mode.
     */
    private var studyProgressManager: StudyProgressManager? = null
    private val mMainScope = MainScope()
    /**
     * Assigned only when the bundle is loaded from the cache or fully downloaded; page, progress
     * and audio-focus code reads it directly, while onSaveInstanceState checks isInitialized
     * first.
     */
    lateinit var mQuestionEntity: ExerciseBundle

    /**
     * 支持全屏模式
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_normal)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        if (ScreenAdapterUtil.hasNotchScreen(this)) {
            root_layout_lesson.addStatusBarView()
        }
        mHomeworkTaskParam = getHomeworkTaskParam(intent)
        mTaskInfoListParam = getHomeworkTaskList(intent)
        // This check has to run before initData and initView, which assert the parameter is
        // non-null.
        if (mHomeworkTaskParam == null) {
            ToastUtil.toast(this, "参数为空")
            finish()
            return
        }
        initData()
        initView()
    }

    private fun initData() {
        mIsModeHomework = mHomeworkTaskParam?.taskInfo?.isModeHomework ?: false
        // The DAO result is consumed as a Single: a found bundle goes straight to the pages, and
        // any error, including the lookup finding nothing, falls back to a network download.
        val findBundleObs = if (mIsModeHomework) {
            AppDatabase.getInstance(this).exerciseBundleDao()
                .findBundleByHomework(
                    mHomeworkTaskParam!!.studentCourseId,
                    mHomeworkTaskParam!!.taskInfo.homeworkItemId
                )
        } else {
            AppDatabase.getInstance(this).exerciseBundleDao()
                .findBundleByTask(
                    mHomeworkTaskParam!!.studentCourseId,
                    mHomeworkTaskParam!!.taskInfo.taskId
                )
        }
        findBundleObs.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<ExerciseBundle> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(t: ExerciseBundle) {
                    Log.i(TAG, "findBundle success t=$t")
                    mQuestionEntity = t
                    swichPageAfterDownloaded()
                }

                override fun onError(e: Throwable) {
                    Log.i(TAG, "findBundle fail-->>$e")
                    downloadExerciseBundle()
                }
            })
    }

    private fun initView() {
        // Closing during the download stops the downloader before the activity ends.
        iv_download_close?.setOnClickListener {
            Downloader.get()?.stop()
            finish()
        }
    }

    /**
     * Expects a value from 0 to 100, which drives both the bar and the formatted percentage label.
     */
    private fun updateDownloadProgress(percent: Int) {
        pb_download_loading?.setProgress(percent)
        tv_download_percent?.text = getString(R.string.download_percent, percent)
    }

    /**
     * Fetches the bundle for the current mode, then downloads its resource files into the course
     * question directory; the pages are shown only after that download reports 100 percent.
     */
    fun downloadExerciseBundle() {
        val exerciseBundleObs: Observable<HttpResult<ExerciseBundle>> = if (mIsModeHomework) {
            QuestionModel.getHomeworkQuestion(
                mHomeworkTaskParam!!.taskInfo.homeworkItemId,
                mHomeworkTaskParam!!.studentCourseId
            )
        } else {
            QuestionModel.getTaskQuestion(
                mHomeworkTaskParam!!.taskInfo.taskId,
                mHomeworkTaskParam!!.studentCourseId
            )
        }
        // The request is disposed when the activity is destroyed, so these callbacks never run on
        // a dead activity.
        exerciseBundleObs.compose(bindUntilEvent<HttpResult<ExerciseBundle>>(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<ExerciseBundle?>() {
                override fun onSuccess(t: ExerciseBundle?) {
                    // With a missing bundle or no topics there is no page to show, so the activity
                    // closes.
                    if (t == null || t.topicList.isEmpty()) {
                        ToastUtil.toast(this@ExerciseActivity, "数据为空")
                        finish()
                        return
                    }
                    Downloader.get()?.startQuestionDownBunch(
                        t,
                        AppStorageHelper.getCourseQuestionResFile(),
                        object : DownloadListenerAdapter() {
                            // Called with the overall percentage of the whole batch. Only the
                            // exact value 100 hands the bundle to the pages, so a run reporting
                            // 30, 70 and 100 updates the bar three times and switches pages once.
                            override fun onBunchUpdate(percent: Int, task: DownloadTask?) {
                                Log.d(
                                    TAG,
                                    "downloadExerciseBundle onBunchUpdate percent=$percent task=$task"
                                )
                                updateDownloadProgress(percent)
                                if (percent == 100) {
                                    // The id for the unused mode is set to -1, so the bundle
                                    // carries only the id that matches its mode.
                                    t.studentCourseId = mHomeworkTaskParam!!.studentCourseId
                                    if (mIsModeHomework) {
                                        t.homeworkItemId = mHomeworkTaskParam!!.taskInfo.homeworkItemId
                                        t.taskId = -1
                                    } else {
                                        t.taskId = mHomeworkTaskParam!!.taskInfo.taskId
                                        t.homeworkItemId = -1
                                    }
                                    mQuestionEntity = t
                                    swichPageAfterDownloaded()
                                }
                            }

                            override fun onFailed(throwable: Throwable) {
                                ToastUtil.toast(this@ExerciseActivity, "数据异常")
                                finish()
                            }
                        })
                }

                override fun onFail(throwable: Throwable?) {
                    ToastUtil.toast(this@ExerciseActivity, "数据异常")
                    finish()
                }
            })
    }


    /**
     * The order matters. The layouts are swapped first, then the homework progress manager is
     * created, then the speech engine and audio focus listener are set up, then the starting index
     * is saved, and only then is the first page shown.
     */
    private fun swichPageAfterDownloaded() {
        layout_download.switchVisible(false)
        root_layout_lesson.switchVisible(true)
        if (mIsModeHomework) {
            mHomeworkTaskParam?.let {
                // This cast throws ClassCastException unless the bundle implements ProcessInfo.
                initStudyProgressManager(it, mQuestionEntity as ProcessInfo)
                // Runs in mMainScope, which onDestroy cancels.
                mMainScope.launch {
                    studyProgressManager?.getTaskProgress()
                }
            }
        }
        SingEngineManager.get().init(this)
        initAudioFocus()
        saveQuestionProgress()
        startQuestion()
    }

    private fun initAudioFocus() {
        // Negative focus changes are losses in Android's audio focus constants, whether permanent
        // or transient. They pause the lesson, except on HIT_GOPHER pages, which ignore every
        // focus change.
        AudioFocusManager.get(this)
            .setOnAudioFocusChangeListener {
                if (mQuestionEntity.curPage().type == "HIT_GOPHER") {
                    return@setOnAudioFocusChangeListener
                }
                Log.d(TAG, "focusChange=$it")
                if (it < 0) {
                    showInterruptDialog()
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Focus is requested again each time the activity comes back to the foreground;
        // showInterruptDialog releases it.
        requestAudioFocus()
    }

    private fun initStudyProgressManager(entry: HomeworkTaskParam, processInfo: ProcessInfo) {
        // A missing task list in the intent becomes an empty list. The listener is set so that
        // onStudyTaskFinish reaches this activity.
        val taskList = getHomeworkTaskList(intent) ?: ArrayList()
        studyProgressManager = StudyProgressManager(
            applicationContext,
            entry,
            taskList,
            processInfo
        ).apply {
            studyProgressListener = this@ExerciseActivity
        }
    }

    /**
     * Callback from StudyProgressManager: opens the finish page with the final task list and
     * closes this screen.
     */
    override fun onStudyTaskFinish(homeworkTaskParam: HomeworkTaskParam?, taskList: ArrayList<TaskInfo>) {
        openHomeworkFinishPage(homeworkTaskParam, taskList)
        finish()
    }

    /**
     * The fragment for the current page; switchPage replaces it on every page change.
     */
    var mLessonFragment: BaseQuestionFragment? = null
    /**
     * Shows the question progress row and registers the background observer. mLoading flips to
     * false here, so the observer is registered only once.
     */
    private fun startQuestion() {
        Log.d(
            TAG, "startQuestion1 mLoading=$mLoading " +
                    "mQuestionEntity.curIndex=${mQuestionEntity.curIndex}"
        )
        if (layout_progress.visibility != View.VISIBLE) {
            layout_progress.visibility = View.VISIBLE
        }
        updateProgressView(mQuestionEntity.curIndex)
        if (mLoading) {
            mLoading = false
            AppMonitor.registe(mAppMonitorObserver)
        }
        switchPage(mQuestionEntity.curPage(), mQuestionEntity.isLastPage)
    }

    /**
     * Maps a material URL to its downloaded file in the course resource directory. If that file
     * does not exist, it returns the input unchanged.
     */
    fun getResPathById(materialId: String): String {
        val filePath = File(AppStorageHelper.getCourseQuestionResFile(), getFileNameByUrl(materialId)).absolutePath
        return if (FileUtils.isFileExists(filePath)) filePath else materialId
    }

    /**
     * While the bundle is still loading, back cancels the download and leaves. After the first
     * page, back only pauses through the overlay.
     */
    override fun onBackPressed() {
        if (!mLoading) showInterruptDialog()
        else {
            Downloader.get()?.stop()
            finish()
        }
    }

    /**
     * Handles the pause and feedback buttons and the three actions on the interrupt overlay.
     */
    @SuppressLint("NonConstantResourceId")
    fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_pause -> {
                if (ButtonUtils.isFastDoubleClick(R.id.iv_pause)) return
                showInterruptDialog()
            }
            R.id.iv_feedback -> {
                if (ButtonUtils.isFastDoubleClick(R.id.iv_pause)) return
                showInterruptDialog()
                // The overlay is shown first, so the lesson is already suspended when the feedback
                // screen opens for the current topic.
                LessonFeedbackActivity.start(this, mQuestionEntity.curPage().topicId)
            }
            R.id.tv_resume -> {
                // Resuming undoes each step of showInterruptDialog: it hides the overlay, clears
                // the flag, posts a non-suspended event and re-requests focus.
                layout_interrupt.visibility = View.GONE
                mProcessSuspend = false
                EventBus.getDefault().post(LessonSuspendEvent(false))
                requestAudioFocus()
            }
            // This id comes from another module's R class, not com.telrilio.parent.R.
            com.english.speakstreet.R.id.tv_restart -> {
                if (ButtonUtils.isFastDoubleClick(com.english.speakstreet.R.id.tv_restart)) return
                layout_interrupt.visibility = View.GONE
                mProcessSuspend = false
                EventBus.getDefault().post(LessonSuspendEvent(false))
                // Restarting clears the suspension the same way, then rewinds the bundle to its
                // first page instead of continuing.
                restartLesson()
            }
            R.id.tv_exit -> {
                if (ButtonUtils.isFastDoubleClick(R.id.tv_exit)) return
                // Progress is saved before leaving, so the cached bundle keeps the current index.
                saveQuestionProgress()
                finish()
            }
        }
    }

    /**
     * True while the interrupt overlay is showing; the background observer checks it so a
     * suspended lesson is not interrupted again.
     */
    var mProcessSuspend = false

    /**
     * The single path for pausing: it shows the overlay, sets the flag, posts a suspend event for
     * the fragments and gives up audio focus.
     */
    private fun showInterruptDialog() {
        layout_interrupt.visibility = View.VISIBLE
        mProcessSuspend = true
        EventBus.getDefault().post(LessonSuspendEvent(true))
        releaseAudioFocus()
    }

    /**
     * Releases the speech engine and player and unregisters the background observer as soon as the
     * activity finishes; onDestroy makes the same three calls.
     */
    override fun finish() {
        super.finish()
        SingEngineManager.get().release()
        SimplePlayer.getInstance(this).reset()
        AppMonitor.unRegiste(mAppMonitorObserver)
    }

    override fun onPageStart() {

    }

    /**
     * The bar moves back one step before the hasPre check. For example, at index 3 the bar shows 2
     * and the previous page is loaded.
     */
    override fun onPagePre() {
        updateProgressView(mQuestionEntity.curIndex - 1)
        if (mQuestionEntity.hasPre()) {
            switchPage(mQuestionEntity.pre(), mQuestionEntity.isLastPage)
        }
    }

    /**
     * Moving forward saves progress after each page change. On the last page there is no next
     * page, so the bar fills and submission starts; with 5 topics at index 4, the bar is set to 5
     * of 5.
     */
    override fun onPageNext(isUserAction: Boolean) {
        updateProgressView(mQuestionEntity.curIndex + 1)
        if (mQuestionEntity.hasNext()) {
            switchPage(mQuestionEntity.next(), mQuestionEntity.isLastPage)
            saveQuestionProgress()
        } else {
            LogUtil.d("onPageNext onPageNext checkUploading mVoiceUploadNum=$mVoiceUploadingNum")
            checkUploadingBeforeSubmit()
        }
    }

    /**
     * Rewinds the bundle's cursor, then redraws the bar and page from the new current index.
     */
    private fun restartLesson() {
        mQuestionEntity.reset()
        updateProgressView(mQuestionEntity.curIndex)
        switchPage(mQuestionEntity.curPage(), mQuestionEntity.isLastPage)
    }

    /**
     * The local copy of the bundle always stores progress; the study progress manager also stores
     * the page index, in homework mode only.
     */
    private fun saveQuestionProgress() {
        QuestionModel.syncLocalProgress(this, mQuestionEntity)
        studyProgressManager?.savePageTaskProcess(mQuestionEntity.curIndex)
    }

    /**
     * Pops the previous question off the back stack before adding the next one, so at most one
     * question fragment stays stacked.
     */
    private fun switchPage(topicQuestionBundle: TopicQuestionBundle, isLastPage: Boolean) {
        try {
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            }
            Log.d(TAG, "mQuestionEntity.curIndex=${mQuestionEntity.curIndex} isLastPage=${isLastPage}")
            // getFragment returns null for a page it cannot build, and such a page is skipped by
            // advancing again.
            mLessonFragment = getFragment(topicQuestionBundle, isLastPage)
            if (mLessonFragment != null) {
                supportFragmentManager.beginTransaction()
                    .add(R.id.container, mLessonFragment!!)
                    .addToBackStack("question")
                    .commitAllowingStateLoss()
            } else {
                onPageNext(true)
            }
            if (AppUtils.isAppDebug()) {
                tv_test?.visibility = View.VISIBLE
                tv_test?.text = "${topicQuestionBundle.topicId}"
            }
        } catch (ex: java.lang.IllegalStateException) {
            LogUtil.e("Can not perform this action after onSaveInstanceState switchPage")
        }
    }

    /**
     * The maximum is the topic count and the secondary progress fills the whole track. With 8
     * topics and index 3, the bar shows 3 of 8.
     */
    private fun updateProgressView(index: Int) {
        pb_question.max = mQuestionEntity.topicList.size
        pb_question.secondaryProgress = mQuestionEntity.topicList.size
        pb_question.progress = index
    }

    /**
     * Fragments report each finished recording here, and it is uploaded at once.
     */
    override fun onVoiceFinish(voiceFilePath: String, courseLessonTopicId: Int) {
        uploadVoiceFile(voiceFilePath, courseLessonTopicId)
    }

    /**
     * Counts voice uploads that are still running. It goes up before each upload starts and down
     * when the upload succeeds or finally fails; checkUploadingBeforeSubmit waits on it.
     */
    @Volatile
    var mVoiceUploadingNum = AtomicInteger(0)

    /**
     * The answer to update is found by topic id and then by recording path. If nothing matches, a
     * successful upload is only logged.
     */
    private fun uploadVoiceFile(filePath: String, courseLessonTopicId: Int, lastTime: Boolean = false) {
        mVoiceUploadingNum.incrementAndGet()
        val topicQuestionBundle = mQuestionEntity.topicList.find { it.topicId == courseLessonTopicId }
        // 匹配到对应的answer
        val answerResult = topicQuestionBundle?.resultList?.find { it.voiceRecordPath == filePath }
        mUploadManager.upload(File(filePath), "inst_student_topic")
            .retryWhen(RetryWithDelay(1, 2000))
            .subscribe({ fileInfo ->
                if (answerResult != null) {
                    LogUtil.d("uploadvoice2QN answerResult=$answerResult")
                    answerResult.answeredAudioKey = fileInfo.fileKey
                    answerResult.voiceFileUploaded = true
                } else {
                    LogUtil.d(
                        "uploadvoice2QN answerResult=null filePath=$filePath courseLessonTopicId=$courseLessonTopicId lastTime=$lastTime"
                    )
                }
                mVoiceUploadingNum.decrementAndGet()
            }, { e ->
                LogUtil.e("uploadVoiceFile ${e.message}")
                if (lastTime) {
                    // With lastTime set, a failed upload still marks the answer as uploaded. Every
                    // call in this class uses the default, false.
                    answerResult?.voiceFileUploaded = true
                }
                mVoiceUploadingNum.decrementAndGet()
            })
    }

    /**
     * The progress dialog stays up until the submit's onLoadFinish. If uploads are still running,
     * it polls every 200 ms for at most 10 ticks, numbered 0 to 9, and submits either when the
     * counter reaches zero or on tick 9 regardless, which is about 1.8 s. For example, if the last
     * upload ends at 500 ms, the tick at 600 ms submits.
     */
    private fun checkUploadingBeforeSubmit() {
        getProgressDialog("数据上传中", false).show()
        if (mVoiceUploadingNum.get() != 0) {
            LogUtil.d("checkUploading mVoiceUploadNum=${mVoiceUploadingNum.get()}")
            var accept = false
            Observable
                .interval(0, 200, TimeUnit.MILLISECONDS)
                .take(10L)
                .takeWhile { !accept }
                .subscribe { t ->
                    Log.d(TAG, "interval end t=$t")
                    if (mVoiceUploadingNum.get() == 0 || t != null && t == 10L - 1) {
                        // Setting accept ends the stream through takeWhile, so the submit happens
                        // only once.
                        accept = true
                        submitExerciseComplete()
                    }
                }
        } else {
            submitExerciseComplete()
        }
    }

    /**
     * Gathers every topic's answers in topic order. Only one of homeworkId and taskId is non-null,
     * chosen by the mode.
     */
    private fun submitExerciseComplete() {
        // 开始上传
        val allAnswers = ArrayList<AnswerResult>()
        mQuestionEntity.topicList.forEach { bundle ->
            allAnswers.addAll(bundle.resultList)
        }
        val homeworkId = if (mIsModeHomework) mHomeworkTaskParam?.taskInfo?.homeworkItemId else null
        val taskId = if (!mIsModeHomework) mHomeworkTaskParam?.taskInfo?.taskId else null
        val submitExerciseCompleteObs = QuestionModel.submitComplete(
            homeworkId,
            taskId,
            mHomeworkTaskParam!!.studentCourseId,
            allAnswers
        )
        submitExerciseCompleteObs
            .retryWhen(RetryWithDelay(2, 2000))
            .subscribe(object : ApiSubscriber<HomeworkExerciseFinishBean?>() {
                override fun onSuccess(t: HomeworkExerciseFinishBean?) {
                    if (t != null) {
                        // The returned report id is stored on the task info that is passed to the
                        // finish page.
                        mHomeworkTaskParam!!.taskInfo.reportId = t.reportId
                    }
                    // Deletes the local cache of this bundle. The second callback writes the
                    // progress locally once more and resets the bundle to its start.
                    QuestionModel.deleteLocalCache(this@ExerciseActivity,
                        mQuestionEntity,
                        {
                        },
                        {
                            QuestionModel.syncLocalProgress(
                                this@ExerciseActivity,
                                mQuestionEntity
                            )
                            mQuestionEntity.reset()
                        })
                    // In task mode the finish page opens right away. In homework mode the activity
                    // stays open, and for count tasks the study progress manager records the
                    // count.
                    if (!mIsModeHomework) {
                        openHomeworkFinishPage(mHomeworkTaskParam)
                        finish()
                    } else {
                        if (mQuestionEntity.isCountTask) {
                            studyProgressManager?.saveStudyCountAfterUpload()
                        }
                    }
                }

                // When the submit fails, the activity closes; the progress dialog is still
                // dismissed by onLoadFinish.
                override fun onFail(throwable: Throwable?) {
                    LogUtil.d("uploadAnswers fail=${throwable?.message}")
                    finish()
                }

                override fun onLoadFinish() {
                    super.onLoadFinish()
                    dismissProgressDialog()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops any pending progress lookup before the player and engine are
        // released.
        mMainScope.cancel()
        SimplePlayer.getInstance(this).reset()
        SingEngineManager.get().release()
        AppMonitor.unRegiste(mAppMonitorObserver)
    }

    /**
     * Registered in startQuestion and removed in finish and onDestroy. Sending the app to the
     * background pauses the lesson unless it is already paused.
     */
    val mAppMonitorObserver: AppMonitor.Observer = object : AppMonitor.ObserverAdapter() {
        override fun onAppBackground() {
            if (!mProcessSuspend) showInterruptDialog()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The bundle is saved under "question_entity" only after it has been loaded, because
        // reading a lateinit property earlier throws.
        if (::mQuestionEntity.isInitialized) {
            outState.putParcelable("question_entity", mQuestionEntity)
        }
    }

    /**
     * Returns the container that holds the Lottie animation view.
     */
    fun getAnimLayout(): View {
        return lottieAnimationContainer
    }
}
