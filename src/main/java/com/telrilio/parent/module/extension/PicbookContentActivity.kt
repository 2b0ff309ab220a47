/*
 * Shows a picture book page by page, in either a read-along mode or a repeat-and-score mode,
 * inside or outside a homework scene. onCreate picks the scene from the intent, and initData
 * fetches the page list from one of three endpoints. Missing page images and audio are downloaded
 * into a cache directory per book, and the page URLs are rewritten to local paths.
 * swichPageAfterDownloaded then builds the ViewPager2 through initPicbook. From there, completion
 * of the shared SimplePlayer drives everything: read mode advances pages or reports that reading
 * is finished, while follow mode starts a SingEngineManager recording, turns its score into stars,
 * uploads the audio and finally submits every collected PicbookFollowResultBean. In homework mode
 * the last page and the follow results are loaded from the local DAO on start and saved or deleted
 * in onDestroy.
 */
package com.telrilio.parent.module.extension

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.blankj.utilcode.util.GsonUtils
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.bean.FullEvaluationResultBean
import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.bean.PicbookContentBean
import com.telrilio.commonlib.bean.PicbookDetailBean
import com.telrilio.commonlib.bean.PicbookFollowResultBean
import com.telrilio.commonlib.bean.PicbookHistory
import com.telrilio.commonlib.bean.PicbookHistoryAndResult
import com.telrilio.commonlib.bean.PicbookHistoryDaoContract
import com.telrilio.commonlib.bean.TaskInfo
import com.telrilio.commonlib.log.LogUtil
import com.telrilio.commonlib.player.Media
import com.telrilio.commonlib.player.OnCompletionListener
import com.telrilio.commonlib.player.PlayCallBack
import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.commonlib.study.ProcessInfo
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.util.AppStorageHelper
import com.telrilio.commonlib.util.RetryWithDelay
import com.telrilio.commonlib.util.upload.UploadManager
import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.commonlib.widget.font.BoldTextView
import com.telrilio.commonlib.widget.font.TinyTextView
import com.telrilio.parent.R
import com.telrilio.parent.common.Constant
import com.telrilio.parent.module.exercise.Downloader
import com.telrilio.parent.module.exercise.sound.SingEngineLifecycles
import com.telrilio.parent.module.exercise.sound.SingEngineManager
import com.telrilio.parent.module.extension.adapter.PicbookContentCoverViewPager2Adapter
import com.telrilio.parent.module.extension.model.ExtensionModel
import com.telrilio.parent.study.common.StudyProgressManager
import com.telrilio.parent.study.common.TaskParamProvider
import com.telrilio.parent.study.common.openHomeworkFinishPage
import com.telrilio.parent.study.net.Repository
import com.telrilio.parent.study.net.bean.request.PicbookFollowUploadBean
import com.telrilio.parent.study.net.bean.request.PicbookReadUploadBean
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.http.transformer.Scheduler_io
import com.melmemex.http.transformer.Scheduler_main
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.changeVisible
import com.melmemex.utils.switchVisible
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Routed screen that also listens to StudyProgressManager, which reports task completion back
 * through onStudyTaskFinish once initStudyProgressManager has registered this activity.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = com.telrilio.commonlib.constant.RouterUrl.EXTENSION_PICBOOK_CONTENT)
class PicbookContentActivity : BaseActivity(), StudyProgressManager.StudyProgressListener, TaskParamProvider {

    /**
     * Outside a homework scene it comes from the intent. In a homework scene it is assigned inside
     * the network map, before mPicbookContent, so code guarded by mPicbookContent being
     * initialized can read it.
     */
    private lateinit var mPicbookDetail: PicbookDetailBean

    /**
     * Created in initPicbook. In homework follow mode its manual item count limits how many pages
     * can be swiped to.
     */
    private lateinit var mContentCoverViewPager2Adapter: PicbookContentCoverViewPager2Adapter

    /**
     * Assigned on the main thread only after the request and all downloads succeed. onDestroy uses
     * its initialization as the sign that playback and the engine were set up.
     */
    private lateinit var mPicbookContent: ArrayList<PicbookContentBean>

    /**
     * Null while mContentIndex is still -1 (before the first onPageSelected) or outside the list.
     */
    private val mCurrentPicbookContent: PicbookContentBean? get() = mPicbookContent.getOrNull(mContentIndex)

    /**
     * Kept so onDestroy can unregister the exact callback instance that initPicbook created.
     */
    private var mPageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Disposed in onDestroy so a late load result does not touch a finished activity.
     */
    private var mPicbookResultDisposable: Disposable? = null
    /**
     * Starts at -1 so that onPageSelected's equality guard does not swallow the first selection of
     * position 0.
     */
    private var mContentIndex: Int = -1
    /**
     * Read once when the activity object is built; it is later used in the history key and in new
     * PicbookHistory rows.
     */
    private var mCurrentChildId = UserManager.getCurrentChildId()
    /**
     * READ or FOLLOW; the intent extra defaults to READ.
     */
    private var mContentMode: Int = READ //1=点读模式；2=跟读评测
    /**
     * Mirrors the play-mode toggle. When true, finished audio does not auto-advance; the idle
     * swipe hint is shown instead.
     */
    private var isManualPlayMode = false
    /**
     * Homework logic reads this: a last page with 0 stars is not submitted, and a first attempt
     * with 0 stars is repeated. It is reset to 0 on every page change.
     */
    private var mCurrentPageStars: Int = 0 //点读0，跟读分别0-3
    /**
     * Attempt number for the current page. It is reset to 1 on page change and raised by
     * playAndFollowAgain; from the second attempt on, homework scoring gives at least one star.
     */
    private var mCurrentPageTimes: Int = 1
    /**
     * True while the player holds the user's recording or a star sound effect rather than the page
     * audio. audioCompletedOnFollowMode and playAnimOnPlaying branch on it.
     */
    private var isPlayRecording: Boolean = false //是否在播放跟读录音

    // 作业任务
    private var isHomeworkScene: Boolean = false
    /**
     * Set by onLastPageFinishAndApiSuccess. onDestroy then deletes the stored history instead of
     * saving progress.
     */
    private var isHomeworkFinish: Boolean = false
    /**
     * Distinguishes homework-item tasks from other tasks in a homework scene. It picks the fetch
     * endpoint and the upload IDs, and whether progress is persisted.
     */
    private var mIsModeHomework: Boolean = false

    /**
     * First stored history row for this homework item, book and child; it supplies the resume page
     * and the earlier follow results.
     */
    private var mHomeworkHistory: PicbookHistoryAndResult? = null
    /**
     * Follow results collected so far. In homework mode it is replaced by the stored list; it is
     * sent on submit and written to the DAO in onDestroy.
     */
    private var mPicbookFollowResult: MutableList<PicbookFollowResultBean> = mutableListOf()

    //作业任务需要
    private var studyProgressManager: StudyProgressManager? = null
    /**
     * Only set in homework mode; the non-null assertions in swichPageAfterDownloaded and onDestroy
     * rely on that branch.
     */
    private var mHomeworkItemID: Int? = null
    private var mTaskInfoListParam: ArrayList<TaskInfo>? = null
    private var mHomeworkTaskParam: HomeworkTaskParam? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picbook_content)
        // Audio focus is taken before any playback; it is released in onDestroy.
        requestAudioFocus()
        mContentMode = intent.getIntExtra("picbook_content_mode", READ)
        val homeworkTaskParam = getHomeworkTaskParam(intent)
        // A missing task param makes this false, so the activity falls back to the book detail
        // passed in the intent.
        isHomeworkScene = homeworkTaskParam?.taskInfo?.isSceneHomework() == true
        if (isHomeworkScene) {
            mHomeworkTaskParam = homeworkTaskParam
            mIsModeHomework = homeworkTaskParam?.taskInfo?.isModeHomework() == true
            if (mIsModeHomework) {
                val taskList = getHomeworkTaskList(intent)
                // Homework mode needs both the task param and the task list. Without either the
                // activity finishes before initData, so no request is started.
                if (homeworkTaskParam == null || taskList == null) {
                    errorReturnFinish("获取学习信息失败，请重新打开")
                    return
                } else {
                    mTaskInfoListParam = taskList
                    mHomeworkItemID = homeworkTaskParam.taskInfo.homeworkItemId
                }
            }
        } else {
            // Same extra key that startFollowPicbook writes.
            val picbookDetail = intent.getParcelableExtra<PicbookDetailBean>("picbook_detail")
            if (picbookDetail == null) {
                errorReturnFinish("获取绘本详情失败，请重新打开")
                return
            }
            mPicbookDetail = picbookDetail
        }
        // initData starts the fetch and download; initView only wires the close button of the
        // download overlay that is visible meanwhile.
        initData()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPicbookResultDisposable?.dispose()
        // If loading never finished, only the load subscription is disposed; the player, engine
        // and history are left as they are.
        if (this::mPicbookContent.isInitialized) {
            mPageChangeCallback?.let {
                findViewById<ViewPager2>(R.id.vp2_cover_picbook_content_activity).unregisterOnPageChangeCallback(it)
            }
            // The completion listener is cleared first so the shared player singleton stops
            // calling back into this activity.
            SimplePlayer.getInstance(this).setOnCompletionListener(null)
            SimplePlayer.getInstance(this).reset()
            SingEngineManager.get().release()
            releaseAudioFocus()
            if (isHomeworkScene) {
                // GlobalScope lets the database work on the IO dispatcher run after the activity
                // is gone.
                GlobalScope.launch(Dispatchers.IO) {
                    //处理历史记录
                    if (isHomeworkFinish) { //已完成，不需要保存数据，清除本地数据
                        mHomeworkHistory?.let {
                            PicbookHistoryDaoContract.getPicbookHistoryDao(this@PicbookContentActivity)
                                .delete(it.picbookHistory)
                        }
                    } else if (mIsModeHomework) {// 保存当前阅读进度
                        // Without a stored row a new one is built from mHomeworkItemID, which
                        // onCreate sets whenever mIsModeHomework is true.
                        val picbookHistory = mHomeworkHistory?.picbookHistory
                            ?: PicbookHistory(mHomeworkItemID!!, mCurrentChildId, mPicbookDetail.bookId, mContentIndex)
                        picbookHistory.lastPage = mContentIndex
                        // The returned id identifies the history row and is used as the foreign
                        // key for the follow results below.
                        val picbookId =
                            PicbookHistoryDaoContract.getPicbookHistoryDao(this@PicbookContentActivity)
                                .insertOrUpdatePicbookHistory(picbookHistory) // 保存当前的绘本阅读id，用于阅读结果的关联
                        studyProgressManager?.savePageTaskProcess(mContentIndex) //进度保存
                        // 更新绘本关联的阅读记录的外键
                        mPicbookFollowResult.forEach { it.fk_picbook_history_id = picbookId }
                        PicbookHistoryDaoContract.getPicbookHistoryDao(this@PicbookContentActivity)
                            .insertOrUpdatePicbookFollowResult(mPicbookFollowResult)
                    }
                }
            }
        }
    }

    /**
     * Used for every fatal setup or load error: it logs, toasts the given message or a default
     * one, and closes the screen.
     */
    internal fun errorReturnFinish(message: String? = null) {
        LogUtil.e("errorReturnFinish=$message")
        ToastUtil.toast(this, message ?: "获取绘本失败，请重新打开")
        finish()
    }

    private fun initData() {

        // Simulated progress: intervalRange emits 0 to 94 every 50 ms. The bar reaches 94 after
        // about 4.7 s and stays there until a successful load sets it to 100.
        val progressDisposable =
            Observable.intervalRange(0, 95, 0, 50, TimeUnit.MILLISECONDS).compose(RxSchedulerHelper.io_main()).subscribe {
                    t: Long -> updateDownloadProgress(t.toInt())
            }
        val picbookApi: Observable<ArrayList<PicbookContentBean>>
        if (isHomeworkScene) {
            if (mIsModeHomework) {
                // The map runs on the thread that delivers the response, after
                // subscribeOn(Schedulers.io()). A failed or empty response throws, which ends in
                // the error branch below and finishes the activity.
                picbookApi =
                    Repository.getCommonApi().getHomeWorkPicbook(
                        mHomeworkTaskParam!!.taskInfo.homeworkItemId, mHomeworkTaskParam!!.studentCourseId
                    ).subscribeOn(Schedulers.io()).map {
                        if (it.isSuccess && !it.result.contentList.isNullOrEmpty()) {
                            // The detail from the response replaces any earlier one; the download
                            // step below needs its bookId.
                            mPicbookDetail = it.result
                            return@map it.result.contentList!!
                        } else {
                            throw Exception("该绘本无内容")
                        }
                    }
            } else {
                // Same as the homework-item fetch but keyed by taskId, for the other homework
                // tasks.
                picbookApi =
                    Repository.getCommonApi().getTaskPicbook(
                        mHomeworkTaskParam!!.taskInfo.taskId, mHomeworkTaskParam!!.studentCourseId
                    ).subscribeOn(Schedulers.io()).map {
                        if (it.isSuccess && !it.result.contentList.isNullOrEmpty()) {
                            mPicbookDetail = it.result
                            return@map it.result.contentList!!
                        } else {
                            throw Exception("该绘本无内容")
                        }
                    }
            }
        } else {
            // Outside homework the book detail already came from the intent, and only the page
            // list is fetched.
            picbookApi = ExtensionModel.extensionApi.getPicbookContent(mPicbookDetail.bookId)
                .subscribeOn(Schedulers.io()).map {
                if (it.isSuccess() && it.result != null && it.result.isNotEmpty()) {
                    return@map it.result
                } else {
                    throw Exception("该绘本无内容")
                }
            }
        }
        // The first scan rewrites URLs of already cached files to local paths and collects the
        // rest. The second scan after downloading rewrites the newly fetched ones, and its
        // returned list is ignored.
        val picbookResultObservable = picbookApi.map { picbookContentList ->
            val picbookIDCacheDir = File(AppStorageHelper.getPicbookCacheDir(), mPicbookDetail.bookId.toString())
            val needDownloadList = getNonExistentFileList(picbookIDCacheDir, picbookContentList)
            if (needDownloadList.isNotEmpty()) {
                LogUtil.d("needDownloadList=$needDownloadList")
                downloadRes(picbookIDCacheDir, needDownloadList)
                getNonExistentFileList(picbookIDCacheDir, picbookContentList)
            }
            return@map picbookContentList
        }
        // On the main thread: fill the bar, store the pages, stop the simulated progress, report
        // the download, then reveal the book.
        mPicbookResultDisposable = picbookResultObservable.observeOn(AndroidSchedulers.mainThread()).subscribe({
            LogUtil.d("绘本数据准备完成=$it")
            updateDownloadProgress(100)
            mPicbookContent = it
            progressDisposable.dispose()
            postDownloadCompleted()
            swichPageAfterDownloaded()
        }, {
            // Any failure from the request, the map or downloadRes ends up here.
            progressDisposable.dispose()
            errorReturnFinish("数据获取失败，请重新打开")
        })
    }

    private fun initView() {
        // Closing during the download stops the shared Downloader, if one exists, before
        // finishing.
        findViewById<ImageView?>(R.id.iv_download_close)?.setOnClickListener {
            Downloader.get()?.stop()
            finish()
        }
    }

    private fun updateDownloadProgress(progress: Int) {
        // Views are looked up as nullable so a layout without the download overlay does not crash
        // the progress updates.
        findViewById<ProgressBar?>(R.id.pb_download_loading)?.progress = progress
        findViewById<BoldTextView?>(R.id.tv_download_percent)?.text = getString(R.string.download_percent, progress)
    }

    private fun swichPageAfterDownloaded() {
        // Swaps the download overlay for the book layout.
        findViewById<View>(R.id.layout_download).switchVisible(false)
        findViewById<ConstraintLayout>(R.id.layout_root_picbook).switchVisible(true)
        findViewById<AppCompatImageButton>(R.id.b_back_picbook_content_activity).setOnClickListener { finish() }
        // Non-homework books and homework tasks that are not homework items go straight to
        // initPicbook. Homework items first load task progress and the stored history so
        // initPicbook can resume and limit pages.
        launch {
            if (!isHomeworkScene) {
                initPicbook()
                return@launch
            }
            // In homework follow mode the auto/manual toggle is hidden, so isManualPlayMode stays
            // false.
            if (mContentMode == FOLLOW) {
                findViewById<AppCompatToggleButton>(R.id.tb_play_mode_picbook_content_activity).visibility =
                    View.GONE
            }
            if (!mIsModeHomework) {
                initPicbook()
                return@launch
            }
            //读取作业数据进度、本地进度
            initStudyProgressManager(mHomeworkTaskParam!!, mPicbookDetail as ProcessInfo)
            // mPicbookDetail must also be a ProcessInfo for the cast in the previous call to
            // succeed.
            studyProgressManager?.getTaskProgress()
            //查询当前作业数据
            val list =
                PicbookHistoryDaoContract.getPicbookHistoryDao(this@PicbookContentActivity)
                    .getHistoryByHomeworkItemIdAndStudentId(
                        mHomeworkItemID!!, mPicbookDetail.bookId, mCurrentChildId
                    )
            // Only the first matching row is used; its stored follow results replace the empty
            // list.
            if (list.isNotEmpty()) {
                mHomeworkHistory = list[0]
                mPicbookFollowResult = list[0].picbookFollowResult
            }

            initPicbook()
        }
    }

    /**
     * Matches files by "URL ends with file name", for example an imageUrl ending in "p1.jpg" and a
     * cached file "p1.jpg". A match rewrites the bean's URL to the file's absolute path, and that
     * path still ends with the same name, so a second scan matches it again. The beans are mutated
     * in place, and the list returned holds the URLs still to download.
     */
    private fun getNonExistentFileList(
        picbookIDCacheDir: File, picbookContentList: ArrayList<PicbookContentBean>
    ): MutableList<String> {
        val needDownloadList = mutableListOf<String>()
        // With no directory yet, every non-blank image and audio URL is needed, and the directory
        // is created for downloadRes.
        if (picbookIDCacheDir.exists()) {
            picbookContentList.forEach {
                if (!it.imageUrl.isNullOrBlank()) {
                    val pictureFile = picbookIDCacheDir.listFiles { _: File, name: String ->
                        it.imageUrl!!.endsWith(name)
                    }
                    var newPictureFile: Array<File>? = null
                    if (pictureFile!!.isNotEmpty()) {
                        newPictureFile = pictureFile
                    }
                    if (newPictureFile != null) { //将网络地址替换为本地地址
                        it.imageUrl = newPictureFile[0].absolutePath
                    } else {
                        needDownloadList.add(it.imageUrl!!)
                    }
                }
                if (!it.audioUrl.isNullOrBlank()) {
                    val audioFile = picbookIDCacheDir.listFiles { _: File, name: String ->
                        it.audioUrl!!.endsWith(name)
                    }
                    var newAudioFile: Array<File>? = null
                    if (audioFile!!.isNotEmpty()) {
                        newAudioFile = audioFile
                    }
                    if (newAudioFile != null) { //将网络地址替换为本地地址
                        it.audioUrl = newAudioFile[0].absolutePath
                    } else {
                        needDownloadList.add(it.audioUrl!!)
                    }
                }
            }
        } else {
            picbookContentList.forEach {
                it.imageUrl?.takeIf { it.isNotBlank() }?.let { needDownloadList.add(it) }
                it.audioUrl?.takeIf { it.isNotBlank() }?.let { needDownloadList.add(it) }
            }
            picbookIDCacheDir.mkdirs()
        }
        return needDownloadList
    }


    /**
     * Downloads each URL synchronously on the caller's thread into the book directory. A failed
     * download is only logged; the exception is thrown only when the target path is an existing
     * file.
     */
    @Throws(IOException::class)
    private fun downloadRes(picbookIDCacheDir: File, needDownloadList: MutableList<String>) {
        if (needDownloadList.isEmpty()) return
        if (picbookIDCacheDir.isFile) throw IOException("指定存储的目录是个文件")
        needDownloadList.forEach {
            val savePath = picbookIDCacheDir.absolutePath
            LogUtil.d("$it" + "下载" + (if (Downloader.syncDownloadAnything(it, savePath)) "成功" else "失败"))
        }
    }

    private fun initPicbook() {
        // The toggle only flips isManualPlayMode; audioCompletedAndNextPage and startCalculateIdle
        // read it on the next completion.
        findViewById<AppCompatToggleButton>(R.id.tb_play_mode_picbook_content_activity)
            .setOnCheckedChangeListener { _, isChecked ->
                isManualPlayMode = isChecked
            }
        //不循环播放
        SimplePlayer.getInstance(this).setLooping(false)
        //设置翻页方向
        findViewById<ViewPager2>(R.id.vp2_cover_picbook_content_activity).orientation = ViewPager2.ORIENTATION_HORIZONTAL
        mContentCoverViewPager2Adapter = PicbookContentCoverViewPager2Adapter(mPicbookContent)
        // Runs before the adapter is attached. In homework follow mode the reachable pages are the
        // stored last page plus one; for example, lastPage 3 makes pages 0 to 3 swipeable.
        setMaxPageIndex(mHomeworkHistory?.picbookHistory?.lastPage ?: 0)
        findViewById<ViewPager2>(R.id.vp2_cover_picbook_content_activity).adapter =
            mContentCoverViewPager2Adapter
        findViewById<ViewPager2>(R.id.vp2_cover_picbook_content_activity).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Captures the callback when it is constructed, so onDestroy can unregister it.
            init {
                mPageChangeCallback = this
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                LogUtil.i("onPageSelected: position = [$position]")
                // Ignores repeated selections of the same page, so page state is not reset and
                // audio is not restarted.
                if (mContentIndex == position) {
                    return
                }
                mContentIndex = position
                setUserSlide(false)
                // Swiping by hand cancels a pending auto-advance or idle timer and hides the hint.
                cancelIdle()
                findViewById<FrameLayout>(R.id.fl_tips_picbook_content_activity).changeVisible(false)
                findViewById<ViewPager2>(R.id.vp2_cover_picbook_content_activity).isEnabled = true
                // Shows a 1-based counter; for example, position 2 of 10 pages reads "3/10".
                findViewById<TinyTextView>(R.id.tv_index_picbook_content_activity).text =
                    "${position + 1}/${mPicbookContent.size}"
                if (mContentMode == FOLLOW) {
                    isPlayRecording = false
                    mCurrentPageStars = 0
                    mCurrentPageTimes = 1
                    // Records a zero-score entry for the newly shown page. saveNewFollowScore
                    // skips it when an equal entry already exists.
                    saveNewFollowScore(createPicbookFollowResult(null, 0, null, null))
                    SingEngineManager.get().cancel()
                    // A page evaluated before gets its star view and replay button back from
                    // lastEvaluationResult; otherwise replay is disabled.
                    if (mCurrentPicbookContent?.lastEvaluationResult == null) {
                        setPlayRecordingButtonDisable()
                    } else {
                        evaluationAndSetStarView(evaluationScoreToStar(mCurrentPicbookContent?.lastEvaluationResult?.score
                            ?: 0)
                        )
                    }
                }
                // Every page change starts that page's audio, and its completion drives the mode's
                // listener.
                playCurrentPageAudio()
            }

        })
        //有历史记录时，跳到上次阅读处
        if (mHomeworkHistory != null) {
            // Resumes at the stored page without animation. This fires onPageSelected, which sets
            // mContentIndex and plays that page.
            findViewById<ViewPager2>(R.id.vp2_cover_picbook_content_activity).setCurrentItem(mHomeworkHistory!!.picbookHistory.lastPage,
                false
            )
        }
        when (mContentMode) {
            READ -> {
                initReadModeView()
            }
            FOLLOW -> {
                initFollowModeView()
            }
        }
        // Player lifecycle events only start or stop the button animations; errors are also shown
        // as a toast.
        SimplePlayer.getInstance(this).setPlayCallBack(object : PlayCallBack {
            override fun onPlayStart(position: Int, media: Media) {
                LogUtil.i("播放器事件回调 onPlayStart: position = [$position], media = [$media]")
                playAnimOnPlaying(true)
            }

            override fun onPlayEnd(position: Int, media: Media) {
                LogUtil.i("播放器事件回调 onPlayEnd: position = [$position], media = [$media]")
                playAnimOnPlaying(false)

            }

            override fun onComplete() {
                LogUtil.i("播放器事件回调 onComplete: ")
            }

            override fun onPause(position: Int, media: Media) {
                super.onPause(position, media)
                LogUtil.i("播放器事件回调 onPause: position = [$position], media = [$media]")
                playAnimOnPlaying(false)
            }

            override fun onResume(position: Int, media: Media) {
                super.onResume(position, media)
                LogUtil.i("播放器事件回调 onResume: position = [$position], media = [$media]")
                playAnimOnPlaying(true)
            }

            override fun onError(position: Int, exception: Exception?) {
                LogUtil.e("播放出错了", exception)
                ToastUtil.toast(
                    this@PicbookContentActivity,
                    "播放出错了" + (if (exception == null) "" else "，${exception.message}")
                )
                playAnimOnPlaying(false)
            }
        })
    }


    /**
     * Only homework follow mode limits the page count; every other mode shows all pages.
     */
    private fun setMaxPageIndex(maxItemIndex: Int) {
        if (isHomeworkScene && mContentMode == FOLLOW) {
            mContentCoverViewPager2Adapter.setManualItemCount(maxItemIndex + 1)
            mContentCoverViewPager2Adapter.notifyDataSetChanged()
        }
    }

    private fun setPlayRecordingButtonEnable() {
        // Frame 1 is the enabled look; the click handler in initFollowModeView treats frame 0 as
        // disabled.
        findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity).setMinAndMaxFrame(1, 1)
        findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity).frame = 1
        findViewById<LottieAnimationView>(R.id.lottie_star_play_recording_picbook_content_activity).visibility =
            View.VISIBLE
    }

    private fun setPlayRecordingButtonDisable() {
        // Frame 0 marks the replay button as disabled and hides the star animation.
        findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity).setMinAndMaxFrame(0, 0)
        findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity).frame = 0
        findViewById<LottieAnimationView>(R.id.lottie_star_play_recording_picbook_content_activity).visibility =
            View.GONE
    }

    private fun audioCompletedAndNextPage() {
        LogUtil.d("播放完进入下一页，当前=$mContentIndex, count=${mPicbookContent.size}")
        // Unlocks one more page when the current page is the last reachable one; for example,
        // itemCount 4 at index 3 becomes 5.
        if (mContentIndex + 1 == mContentCoverViewPager2Adapter.itemCount) { //当前为可翻到的最后一页时，增加可翻页数
            mContentCoverViewPager2Adapter.incrementManualItemCount()
        }
        if (!isManualPlayMode) {
            // Auto mode turns the page one second after the audio ends. The timer shares
            // mIdleDisposable, so cancelIdle also stops a pending turn.
            mIdleDisposable = Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    findViewById<ViewPager2>(R.id.vp2_cover_picbook_content_activity).apply {
                        currentItem = findViewById<ViewPager2>(R.id.vp2_cover_picbook_content_activity).currentItem + 1
                    }
                }
        } else {
            // Manual mode waits for the user and starts the idle timer that shows the swipe hint.
            setUserSlide(true)
            startCalculateIdle()
        }
    }

    /**
     * Handles completions in follow mode. After the page audio, recording starts. After a
     * recording or star effect on the last page, the results are submitted, unless this is
     * homework with 0 stars. Otherwise a homework page with 0 stars on the first attempt is
     * repeated, and anything else moves on. For example, a first homework attempt at 0 stars
     * replays the page, and the second attempt scores at least 1 star, so it advances or submits.
     */
    private fun audioCompletedOnFollowMode() {
        LogUtil.i("audioCompletedOnFollowMode: isPlayRecording=$isPlayRecording, mContentIndex=$mContentIndex, size=${mPicbookContent.size}")
        if (isPlayRecording) {//播放跟读录音
            if (mContentIndex + 1 >= mPicbookContent.size) { //最后一页
                if (!isHomeworkScene || isHomeworkScene && mCurrentPageStars > 0) {
                    checkUploadingBeforeSubmit()
                    return
                }
            }
            if (isHomeworkScene && mCurrentPageStars == 0 && mCurrentPageTimes <= 1) { // 作业中本页未得星且首次跟读时，需再跟读本页
                playAndFollowAgain()
            } else {
                audioCompletedAndNextPage()
            }
        } else { //播放示例音完成
            startEvaluation()
        }
    }

    /**
     * Replaying the page audio leads, through its completion, to a new recording with
     * mCurrentPageTimes raised.
     */
    private fun playAndFollowAgain() {
        mCurrentPageTimes++
        playCurrentPageAudio()
    }

    /**
     * 下载结束上报
     */
    private fun postDownloadCompleted() {
        // Reported without waiting for the result; errors are ignored.
        ExtensionModel.extensionApi.postPicbookDownloadCompleted(mPicbookDetail).compose(Scheduler_io()).subscribe()
    }

    /**
     * In homework a non-cancelable dialog blocks the screen while reading completion is posted.
     * Success hands over to onLastPageFinishAndApiSuccess, with a fallback book name, and failure
     * closes the screen. Outside homework the report is sent without waiting.
     */
    private fun postReadCompleted() {
        if (isHomeworkScene) {
            getProgressDialog("数据上传中", false).show()
            val readParam = PicbookReadUploadBean(
                mPicbookDetail.bookId, mHomeworkTaskParam!!.taskInfo.homeworkItemId,
                mHomeworkTaskParam!!.studentCourseId
            )
            Repository.getCommonApi().postPicbookReadCompleted(readParam).compose(Scheduler_main()).subscribe({
                if (it.isSuccess) {
                    mHomeworkTaskParam!!.taskInfo.picbookName = mPicbookDetail.name ?: "绘本"
                    onLastPageFinishAndApiSuccess()
                } else {
                    ToastUtil.toast(this, "数据上传失败")
                    finish()
                }
            }, {
                ToastUtil.toast(this, "数据上传失败")
                finish()
            })
        } else {
            ExtensionModel.extensionApi.postPicbookReadCompleted(mPicbookDetail).compose(Scheduler_io())
                .subscribe()
        }
    }

    private fun submitPicbookFollowRecording() {
        // The homework upload carries homeworkItemId for homework items or taskId for other tasks,
        // with the other left null. Both request paths return only the report id.
        val resultApi = if (isHomeworkScene) {
            val homeworkUploadBean = PicbookFollowUploadBean(
                mPicbookDetail.bookId, mPicbookFollowResult, mHomeworkTaskParam!!.studentCourseId,
                if (mIsModeHomework) mHomeworkTaskParam!!.taskInfo.homeworkItemId else null,
                if (!mIsModeHomework) mHomeworkTaskParam!!.taskInfo.taskId else null
            )
            Repository.getCommonApi().postPicbookFollowCompleted(homeworkUploadBean).compose(Scheduler_main()).map {
                //获取reportID用于跳转到评测报告页面
                return@map it.result.reportId
            }
        } else {
            ExtensionModel.extensionApi.postPicbookFollowRecording(mPicbookFollowResult).compose(Scheduler_main())
                .map {
                    return@map it.result.reportId
                }
        }
        resultApi.subscribe({
            if (isHomeworkScene) {
                // The report id is stored on the shared task info as an Int before completion
                // handling.
                mHomeworkTaskParam!!.taskInfo.reportId = it.toInt()
                onLastPageFinishAndApiSuccess()
            } else {
                // Outside homework, the report page URL is built from book, child and token and
                // opened in a web view.
                val linkUrl = Constant.StaticHtml.PICBOOK_FOLLOW_REPORT_URL(
                    mPicbookDetail.bookId, UserManager.getCurrentChildId(), UserManager.getToken(), true
                )
                WebViewActivity.start(this, linkUrl)
                finish()
            }
        }, {
            LogUtil.e("上报评测数据失败", it)
            ToastUtil.toast(this, "数据上传失败")
            finish()
        })
    }


    private fun initReadModeView() {
        findViewById<AppCompatImageButton>(R.id.ib_read_play_picbook_content_activity).visibility = View.VISIBLE
        // Any tap cancels the idle timer first, so the hint does not appear over active playback.
        findViewById<AppCompatImageButton>(R.id.ib_read_play_picbook_content_activity).setOnClickListener {
            cancelIdle()
            playerPauseOrRestart()
        }
        // Uses the pager's currentItem, not mContentIndex, to detect the last page. Reaching it
        // reports completion, and outside homework it opens the finish screen.
        SimplePlayer.getInstance(this).setOnCompletionListener(object : OnCompletionListener {
            override fun onComplete() {
                if (findViewById<ViewPager2>(R.id.vp2_cover_picbook_content_activity).currentItem + 1 < mPicbookContent.size) {
                    audioCompletedAndNextPage()
                } else {
                    postReadCompleted()
                    if (!isHomeworkScene) {
                        startActivity(
                            Intent(this@PicbookContentActivity, PicbookReadFinishActivity::class.java).apply {
                                putExtra("picbook_detail", mPicbookDetail)
                            }
                        )
                        finish()
                    }
                }
            }
        })
    }

    private fun playerPauseOrRestart() {
        // Pausing starts the idle timer, so a paused book in manual mode shows the swipe hint
        // later.
        if (SimplePlayer.getInstance(this).getPlayStatus() != 1) {//1 为播放中，否则开始播放
            SimplePlayer.getInstance(this).play(true)
        } else {
            SimplePlayer.getInstance(this).pause()
            startCalculateIdle()
        }
    }


    private fun initFollowModeView() {
        //开始评测按钮
        findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).visibility = View.VISIBLE
        // Frames 0 and 49 count as idle. Any other frame means the recording animation is running,
        // so the tap stops the recording instead.
        findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).setOnClickListener {
            cancelIdle()
            val isMicNormal =
                findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).frame == 0 || findViewById<LottieAnimationView>(
                    R.id.lottie_mic_picbook_content_activity
                ).frame == 49
            if (isMicNormal) {//未在录音
                // Page audio is paused so it is not picked up by the recording.
                if (SimplePlayer.getInstance(this).getPlayStatus() == 1) {
                    SimplePlayer.getInstance(this).pause()
                }
                startEvaluation()
            } else {
                SingEngineManager.get().stopRecord()
            }
        }
        //录音跟读按钮
        findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity).visibility =
            View.VISIBLE
        // In homework the replay button stays disabled and gets no click handler; results are only
        // played back as star sound effects there.
        if (isHomeworkScene) {
            setPlayRecordingButtonDisable()
        } else {
            findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity).setOnClickListener {
                cancelIdle()
                LogUtil.i("耳机 frame=${findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity).frame}")
                if (findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity).frame == 0) {
                    ToastUtil.toast(this, "要跟读过才可以听自己的录音哦")//禁用状态
                } else {
                    SingEngineManager.get().cancel()//先停止录音评测
                    // When a recording is already loaded the player resumes it; otherwise the last
                    // stored recording for this page is loaded.
                    if (isPlayRecording) { //播放录音状态，开始播放
                        SimplePlayer.getInstance(this).play(true)
                    } else { //播放最后一次录音
                        playLastRecording()
                    }
                }
            }
        }

        //耳机播放按钮
        findViewById<AppCompatImageButton>(R.id.ib_follow_play_picbook_content_activity).visibility = View.VISIBLE
        findViewById<AppCompatImageButton>(R.id.ib_follow_play_picbook_content_activity).setOnClickListener {
            cancelIdle()
            //先停止录音评测
            SingEngineManager.get().cancel()
            // If the player holds a recording, the page audio is reloaded; otherwise the paused
            // page audio resumes.
            if (isPlayRecording) {//播放录音状态，重播
                playCurrentPageAudio()
            } else {//播放示例音
                SimplePlayer.getInstance(this).play(true)
            }
        }
        // The listener reports recording events from the engine; UI work inside it is posted with
        // runOnUiThread.
        SingEngineManager.get().init(this)
        SingEngineManager.get().addOnResultListener(object : SingEngineLifecycles {
            override fun onRecordBegin() {
                LogUtil.i("SingEngineManager回调  onRecordBegin: ")
                runOnUiThread {
                    findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).repeatCount = 0
                    // Plays frames 0 to 22 once, then loops 21 to 27 while recording. The listener
                    // removes itself so it runs once per recording.
                    findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).setMinAndMaxFrame(0, 22)
                    findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).addAnimatorListener(object :
                        Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {}

                        override fun onAnimationEnd(animation: Animator?) {
                            findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).removeAnimatorListener(
                                this
                            )
                            // Looping only starts when the intro reached frame 22; an intro
                            // stopped at any other frame ends there.
                            if (findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).frame == 22) {
                                findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).setMinAndMaxFrame(
                                    21,
                                    27
                                )
                                findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).repeatCount =
                                    LottieDrawable.INFINITE
                                findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).playAnimation()
                            }
                        }

                        override fun onAnimationCancel(animation: Animator?) {}
                        override fun onAnimationStart(animation: Animator?) {}
                    })
                    findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).playAnimation()
                }
            }

            override fun onRecordStop() {
                LogUtil.i("SingEngineManager回调  onRecordStop: ")
                runOnUiThread {
                    recordingStopAnimation()
                }
            }

            override fun onRecordPlayOver() {
                LogUtil.i("SingEngineManager回调  onRecordPlayOver: ")
            }

            // Parses the engine JSON with Gson and builds a result from the overall score, word
            // details and the engine's local wave path.
            override fun onResult(jsonObject: JSONObject, evalType: Int?) {
                LogUtil.i("SingEngineManager回调  onResult: evalType = [$evalType], jsonObject = [$jsonObject]")
                val result = GsonUtils.fromJson(
                    jsonObject.toString(),
                    FullEvaluationResultBean::class.java
                )
                val newResult = createPicbookFollowResult(
                    result.audioUrl,
                    result.result.overall,
                    result.result.details,
                    SingEngineManager.get().wavePath
                )
                // Stored on the page bean so returning to this page restores the stars and the
                // replay.
                mCurrentPicbookContent?.lastEvaluationResult = newResult
                var star = evaluationScoreToStar(newResult.score)
                // For example, a second homework attempt scoring 20 would map to 0 stars and is
                // raised to 1.
                if (isHomeworkScene && mCurrentPageTimes > 1 && star == 0) {//作业中再次跟读时至少给1星
                    star = 1
                }
                runOnUiThread {
                    evaluationAndSetStarView(star)
                    // Refreshes the current page item so the adapter can show the new result.
                    findViewById<ViewPager2>(R.id.vp2_cover_picbook_content_activity).adapter?.notifyItemChanged(
                        mContentIndex
                    )
                }
                saveNewFollowScore(newResult)
                // Without a local wave path the speakingAudioKey value is used as the path
                // instead.
                if (newResult.readAudioLocalFilePath.isNullOrBlank()) {
                    newResult.readAudioLocalFilePath = newResult.speakingAudioKey
                }
                uploadVoiceFile(newResult)
                // Both branches set isPlayRecording, so their completion takes the recording
                // branch of audioCompletedOnFollowMode. With no playable path, only the idle timer
                // starts.
                if (!newResult.readAudioLocalFilePath.isNullOrBlank()) {
                    if (isHomeworkScene) {
                        playStarSoundEffect(star)
                    } else {
                        playRecording(newResult.readAudioLocalFilePath!!)
                    }
                } else {
                    startCalculateIdle()
                }
            }

            override fun onCancel() {
                LogUtil.i("SingEngineManager回调  onCancel: ")
                runOnUiThread { recordingStopAnimation() }
            }

        })
        SimplePlayer.getInstance(this).setOnCompletionListener(object : OnCompletionListener {
            override fun onComplete() {
                audioCompletedOnFollowMode()
            }
        })
    }

    /**
     * An entry with the same bookContentId and speakingAudioKey is kept unchanged, and the new one
     * is dropped rather than replacing it.
     */
    private fun saveNewFollowScore(result: PicbookFollowResultBean) {
        mPicbookFollowResult.find { it.bookContentId == result.bookContentId && it.speakingAudioKey == result.speakingAudioKey }
            ?: mPicbookFollowResult.add(result)
    }

    private fun evaluationScoreToStar(score: Int): Int {
        // Homework bands: score 81 gives 3, 51 gives 2, 31 gives 1, and 30 or less gives 0.
        if (isHomeworkScene) {//作业模式
            return when {
                score > 80 -> 3
                score > 50 -> 2
                score > 30 -> 1
                else -> 0
            }
        } else {
            // Outside homework the minimum is 1 star; for example, 61 gives 2 and 0 gives 1.
            return when {
                score > 80 -> 3
                score > 60 -> 2
                else -> 1
            }
        }
    }

    private fun evaluationAndSetStarView(star: Int) {
        setPlayRecordingButtonEnable()
        // Star counts 0 to 3 select the asset folder; for example, star 2 loads
        // lottie/picbook_star2/data.json with its images folder beside it.
        val path = "lottie/picbook_star$star" //data.json  images
        findViewById<LottieAnimationView>(R.id.lottie_star_play_recording_picbook_content_activity).imageAssetsFolder =
            "$path/images"
        findViewById<LottieAnimationView>(R.id.lottie_star_play_recording_picbook_content_activity).setAnimation("$path/data.json")
        findViewById<LottieAnimationView>(R.id.lottie_star_play_recording_picbook_content_activity).playAnimation()
    }

    private fun recordingStopAnimation() {
        // Runs only when the mic is animating or resting on a frame other than 1 or 49. It
        // disables the mic while the closing frames 38 to 50 play once, and the listener
        // re-enables it on end or cancel.
        if (findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).isAnimating || (findViewById<LottieAnimationView>(
                R.id.lottie_mic_picbook_content_activity
            ).frame != 1 && findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).frame != 49)
        ) {
            findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).isEnabled = false
            findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).cancelAnimation()
            findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).setMinAndMaxFrame(38, 50)
            findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).repeatCount = 0
            findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).addAnimatorListener(object :
                Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).removeAnimatorListener(
                        this
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).isEnabled = true
                }

                override fun onAnimationCancel(animation: Animator?) {
                    findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).removeAnimatorListener(
                        this
                    )
                    findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).isEnabled = true
                }

                override fun onAnimationStart(animation: Animator?) {}
            })
            findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).playAnimation()
        }
    }

    private fun startEvaluation() {
        // Scores the recording against the page sentence, or against an empty string when no page
        // is current.
        SingEngineManager.get().startRecord(mCurrentPicbookContent?.sentence ?: "", 1)
    }

    fun playAnimOnPlaying(start: Boolean) {
        // Read mode animates the read button; follow mode animates the headphone button for page
        // audio. A playing recording instead runs replay frames 2 to 20, is reset to frame 1 when
        // stopped, and skips the drawable step.
        val view = when (mContentMode) {
            READ -> {
                findViewById<AppCompatImageButton>(R.id.ib_read_play_picbook_content_activity)
            }
            FOLLOW -> {
                if (!isPlayRecording) {
                    findViewById<AppCompatImageButton>(R.id.ib_follow_play_picbook_content_activity)
                } else {
                    if (start) {
                        findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity).setMinAndMaxFrame(
                            2,
                            20
                        )
                        findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity).playAnimation()
                    } else {
                        findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity).setMinAndMaxFrame(
                            1,
                            1
                        )
                        findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity).frame = 1
                        findViewById<LottieAnimationView>(R.id.lottie_play_recording_picbook_content_activity).pauseAnimation()
                    }
                    null
                }
            }
            else -> {
                null
            }
        }

        if (view != null) {
            val animationDrawable = view.drawable
            if (animationDrawable != null && animationDrawable is AnimationDrawable) {
                if (start) {
                    animationDrawable.start()
                } else {
                    // Resetting to frame 0 leaves the button on its first image after playback
                    // stops.
                    animationDrawable.stop()
                    animationDrawable.selectDrawable(0)
                }
            }
        }
    }

    /***************************************自动翻页***************************************/
    private var mHandObjectAnimator: ObjectAnimator? = null
    /**
     * Shared by the idle-hint timer and the one-second auto-advance timer, so disposing it cancels
     * whichever is pending.
     */
    private var mIdleDisposable: Disposable? = null

    private fun startCalculateIdle() {
        // Each call in manual mode restarts the countdown of Constant.QUESTION_IDLE milliseconds;
        // in auto mode the hint is just hidden.
        if (isManualPlayMode) {
            if (mIdleDisposable != null && !mIdleDisposable!!.isDisposed) {
                mIdleDisposable!!.dispose()
            }
            mIdleDisposable = Observable.timer(Constant.QUESTION_IDLE, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    showIdleView()
                }, {
                    LogUtil.e("Observable timeout", it)
                })
        } else {
            dismissIdleView()
        }
    }

    private fun cancelIdle() {
        // Stops the pending hint or page turn and hides the hint.
        if (mIdleDisposable != null && !mIdleDisposable!!.isDisposed) {
            mIdleDisposable!!.dispose()
        }
        dismissIdleView()
    }

    private fun showIdleView() {
        findViewById<FrameLayout>(R.id.fl_tips_picbook_content_activity).changeVisible(true)
        LogUtil.i("iv_slide_bg_picbook_content_activity.width=${findViewById<AppCompatImageView>(R.id.iv_slide_bg_picbook_content_activity).width}")
        // Built once, using the slide background's width at that moment. For example, a width of
        // 500 px moves the hand from 0 to -410 px over 1200 ms, repeating after a 500 ms start
        // delay.
        if (mHandObjectAnimator == null) {
            mHandObjectAnimator = ObjectAnimator.ofFloat(
                findViewById<AppCompatImageView>(R.id.iv_hand_picbook_content_activity),
                "translationX",
                0f,
                -findViewById<AppCompatImageView>(R.id.iv_slide_bg_picbook_content_activity).width * 0.82f
            ).setDuration(1200)
            mHandObjectAnimator?.repeatCount = ValueAnimator.INFINITE //INFINITE = -1
            mHandObjectAnimator?.repeatMode = ValueAnimator.RESTART
            mHandObjectAnimator?.startDelay = 500
        }
        mHandObjectAnimator?.start()
    }

    private fun dismissIdleView() {
        // Ending and then cancelling a started animator stops the infinite repeat.
        findViewById<FrameLayout>(R.id.fl_tips_picbook_content_activity).changeVisible(false)
        //隐藏动画
        if (mHandObjectAnimator != null && mHandObjectAnimator?.isStarted!!) {
            mHandObjectAnimator?.end()
            mHandObjectAnimator?.cancel()
        }
    }

    private fun playCurrentPageAudio() {
        LogUtil.i("播放绘本音频: url=${mCurrentPicbookContent?.audioUrl}")
        // Resets the player and marks page audio as current before loading it. Cached pages play
        // the local path written by getNonExistentFileList.
        runOnUiThread {
            SimplePlayer.getInstance(this).pause()
            SimplePlayer.getInstance(this).reset()
            isPlayRecording = false
            SimplePlayer.getInstance(this).autoPlay(mCurrentPicbookContent?.audioUrl)
        }
    }

    private fun playLastRecording() { //播放最后一次历史录音
        // Nothing plays when the page has no stored result or no local recording path.
        val path = mCurrentPicbookContent?.lastEvaluationResult?.readAudioLocalFilePath
        LogUtil.i("播放最后一次的录音: path=$path")
        mCurrentPicbookContent?.lastEvaluationResult?.readAudioLocalFilePath?.let { playRecording(it) }
    }

    private fun playStarSoundEffect(star: Int) {
        // Stars are stored before playback, so the completion handler can judge the retry and
        // last-page rules.
        mCurrentPageStars = star //在播放音效的时候记录
        runOnUiThread {
            SimplePlayer.getInstance(this).pause()
            SimplePlayer.getInstance(this).reset()
            isPlayRecording = true
            SimplePlayer.getInstance(this)
                .autoPlayAsset(if (star > 2) "sound/record_excellent.m4a" else if (star > 0) "sound/record_good.m4a" else "sound/try_again.mp3")
        }
    }

    private fun playRecording(readAudioLocalFilePath: String) {
        LogUtil.i("播放指定录音: readAudioLocalFilePath = [$readAudioLocalFilePath]")
        runOnUiThread {
            SimplePlayer.getInstance(
                this
            ).pause()
            SimplePlayer.getInstance(this).reset()
            // Marks the player as holding a recording, which sends its completion to the recording
            // branch.
            isPlayRecording = true
            SimplePlayer.getInstance(this).autoPlayFile(readAudioLocalFilePath)
        }
    }

    /**
     * 上传语音文件
     */
    private var mUploadManager: UploadManager? = null
    /**
     * Counts uploads still in progress. It is raised before each upload and lowered on success or
     * on final failure; checkUploadingBeforeSubmit polls it.
     */
    @Volatile
    var mVoiceUploadingNum = AtomicInteger(0)

    private fun uploadVoiceFile(result: PicbookFollowResultBean) {
        mVoiceUploadingNum.incrementAndGet()
        // The upload manager is created on first use and then reused.
        if (mUploadManager == null) {
            mUploadManager = UploadManager()
        }
        mUploadManager?.upload(File(result.readAudioLocalFilePath), "inst_student_topic")
            ?.retryWhen(RetryWithDelay(2, 2000))?.subscribe({
            // The server file key is written into the same result object that mPicbookFollowResult
            // holds, so a later submit carries it.
            result.speakingAudioKey = it.fileKey
            result.speakingAudioKeyUploaded = true
            // In homework the star count is recomputed from the raw score, keeping the one-star
            // minimum on a repeated attempt.
            if (isHomeworkScene) {
                mCurrentPageStars = evaluationScoreToStar(result.score)
                if (mCurrentPageTimes > 1 && mCurrentPageStars == 0) mCurrentPageStars = 1
            }
            LogUtil.d("音频${result.readAudioLocalFilePath}上传成功，key为$it")
            mVoiceUploadingNum.decrementAndGet()
            if (isHomeworkScene) {
                // The star effect is played here only when nothing marked as a recording is
                // already playing.
                if (!isPlayRecording) {
                    playStarSoundEffect(mCurrentPageStars)
                }
            }
        }, {
            // A failed upload is only logged; the result keeps no key and is still submitted.
            LogUtil.e("uploadVoiceFile ${it.message}")
            mVoiceUploadingNum.decrementAndGet()
        })
    }

    private fun createPicbookFollowResult(
        audioUrl: String?, score: Int, wordList: List<FullEvaluationResultBean.Result.Detail>?, readAudioLocalFilePath: String?
    ): PicbookFollowResultBean {
        // Uses the current page's bookContentId, or 0 when no page is current, with 0L as the last
        // value.
        return PicbookFollowResultBean(
            mCurrentPicbookContent?.bookContentId ?: 0, audioUrl, score, wordList, readAudioLocalFilePath, 0L
        )
    }

    /**
     *     上传报告
     *     等待录音上传完成后提交全部跟读数据
     */
    private fun checkUploadingBeforeSubmit() {
        // The dialog is shown in both branches. Polling every 200 ms for at most 20 ticks submits
        // once the count reaches 0, or at tick 19 (about 3.8 s) even with uploads still in
        // progress. isFinished makes takeWhile stop after one submission.
        getProgressDialog("数据上传中", false).show()
        if (mVoiceUploadingNum.get() > 0) {
            LogUtil.d("checkUploading mVoiceUploadNum=${mVoiceUploadingNum.get()}")
            var isFinished = false
            Observable.interval(0, 200, TimeUnit.MILLISECONDS).take(20).takeWhile { !isFinished }.subscribe {
                Log.d(TAG, "interval checkUploadingBeforeSubmit t=$it")
                if (mVoiceUploadingNum.get() == 0 || it == 20L - 1) {
                    isFinished = true
                    submitPicbookFollowRecording()
                }
            }
        } else {
            submitPicbookFollowRecording()
        }
    }

    /***************************************作业数据获取上传***************************************/
    private fun initStudyProgressManager(homeworkTaskParam: HomeworkTaskParam, processInfo: ProcessInfo) {
        // The task list is read from the intent again; a missing list becomes an empty one.
        studyProgressManager =
            StudyProgressManager(applicationContext, homeworkTaskParam, getHomeworkTaskList(intent)
                ?: arrayListOf(), processInfo)
        studyProgressManager?.setStudyProgressListener(this)
    }

    /**
     * 上报完成，可以删除数据库的数据了
     */
    private fun onLastPageFinishAndApiSuccess() {
        // Marks the work as finished so onDestroy deletes the local history. Tasks that are not
        // homework items open the finish page at once; homework items leave the screen open here.
        isHomeworkFinish = true
        deleteLocalCacheData()
        saveStudyCount()
        if (!mIsModeHomework) {
            openHomeworkFinishPage(mHomeworkTaskParam)
            finish()
        }
    }

    /**
     * 保存学习次数
     */
    private fun saveStudyCount() {
        // Only count-based tasks record a study count after the upload.
        if (mPicbookDetail.isCountTask) {
            studyProgressManager?.saveStudyCountAfterUpload()
        }
    }

    override fun onStudyTaskFinish(
        homeworkTaskParam: HomeworkTaskParam?, taskList: ArrayList<TaskInfo>
    ) {
        // Called by StudyProgressManager; it opens the homework finish page with the task list and
        // closes this screen.
        openHomeworkFinishPage(homeworkTaskParam, taskList)
        finish()
    }

    private fun deleteLocalCacheData() {
    }

    companion object {
        /**
         * READ and FOLLOW are the values of the picbook_content_mode intent extra.
         */
        const val READ = 1
        const val FOLLOW = 2

        /**
         * Parsed once when the companion object is initialized.
         */
        val BLACK = Color.parseColor("#0C0D10")
        val GREEN = Color.parseColor("#35C137")

        /**
         * Starts follow mode outside a homework scene: only the mode and the book detail extras
         * are set, which the non-homework branch of onCreate reads.
         */
        fun startFollowPicbook(context: Context, picbookDetail: PicbookDetailBean) {
            context.startActivity(Intent(context, PicbookContentActivity::class.java).apply {
                putExtra("picbook_content_mode", FOLLOW)
                putExtra("picbook_detail", picbookDetail)
            })
        }
    }

    private fun setUserSlide(enable: Boolean) {
    }
}
