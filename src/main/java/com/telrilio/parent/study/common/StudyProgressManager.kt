/*
 * Tracks one homework item's study progress, either as a play count or as a study duration, in a
 * TaskProgressRecord that splits each measure into a local part not yet sent and an uploaded part.
 * getTaskProgress must run first, because every save method does nothing until mTaskProgressRecord
 * is set. The save methods update and persist the record, notify the count and duration listeners,
 * post TaskProcessUpdateEvent, and start uploads that are guarded by volatile in-flight flags. A
 * successful upload moves the local amount into the uploaded amount and calls
 * handleStudyTaskFinish, which updates the matching TaskInfo in taskList and, once every item is
 * finished, reports the whole homework to the server.
 */
package com.telrilio.parent.study.common

import com.melmemex.http.HttpResult
import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.blankj.utilcode.util.NetworkUtils
import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.bean.TaskInfo
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.log.LogUtil
import com.telrilio.commonlib.study.ProcessInfo
import com.telrilio.parent.study.bean.CoinReceivedInfo
import com.telrilio.parent.study.constant.HomeworkFinishEvent
import com.telrilio.parent.study.constant.TaskProcessUpdateEvent
import com.telrilio.parent.study.net.Repository
import com.melmemex.http.JsonBody
import com.melmemex.http.transformer.RxSchedulerHelper

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * homeworkTaskParam.taskInfo identifies the current item by homeworkItemId, and taskList is the
 * homework's full item list that this class edits in place.
 */
@Suppress("PropertyName")
class StudyProgressManager(
    private val applicationContext: Context,
    val homeworkTaskParam: HomeworkTaskParam,
    private var taskList: ArrayList<TaskInfo>,
    processInfo: ProcessInfo,
) : TaskProgressHelp {

    /**
     * Supplies the targets, the per-play progress unit and the count or duration task flags; it is
     * replaced only through updateProcessInfoAndTaskList.
     */
    var processInfo: ProcessInfo = processInfo
        private set

    /**
     * Shared by uploadStudyDuration and saveStudyDuration4Task, so an upload in flight from either
     * one blocks the other.
     */
    @Volatile
    internal var isUploadingTime = false

    /**
     * Set just before a count request is subscribed and cleared in onLoadFinish, so at most one
     * count upload runs at a time.
     */
    @Volatile
    internal var isUploadingCount = false

    /**
     * Stamped when either duration upload fails; only uploadStudyDuration reads it, and it skips
     * uploads for 28 seconds afterwards.
     */
    @Volatile
    internal var lastUploadFailTime = 0L

    /**
     * Null until getTaskProgress runs; the save methods, the upload and finish paths and the
     * listener updates all work on this one instance.
     */
    private var mTaskProgressRecord: TaskProgressRecord? = null

    /**
     * The JvmName on each setter keeps the property setters from clashing on the JVM with the
     * explicit setStudy...Listener functions below.
     */
    @set:JvmName("assignStudyCountListener")
    var studyCountListener: StudyCountListener? = null
    @set:JvmName("assignStudyDurationListener")
    var studyDurationListener: StudyDurationListener? = null
    @set:JvmName("assignStudyProgressListener")
    var studyProgressListener: StudyProgressListener? = null

    fun setStudyCountListener(listener: StudyCountListener?) { studyCountListener = listener }
    fun setStudyDurationListener(listener: StudyDurationListener?) { studyDurationListener = listener }
    fun setStudyProgressListener(listener: StudyProgressListener?) { studyProgressListener = listener }

    /**
     * onStudyHomeworkFinish has an empty default body, so implementers only have to handle the
     * single-item finish.
     */
    interface StudyProgressListener {
        fun onStudyTaskFinish(
                homeworkTaskParam: HomeworkTaskParam?,
                taskList: ArrayList<TaskInfo>,
        )

        fun onStudyHomeworkFinish() {

        }
    }

    /**
     * The server values in processInfo overwrite the uploaded count and duration of a stored
     * record, while its local, unsent parts are kept. A loaded record is adopted only when none is
     * held yet; otherwise it is discarded and the held record stays as it was. With nothing
     * stored, a fresh record starts from processInfo.
     */
    suspend fun getTaskProgress() {
        var taskProgressRecord =
                getTaskProgress(applicationContext, homeworkTaskParam)
        LogUtil.i("StudyProgress", taskProgressRecord.toString())
        if (taskProgressRecord != null) {
            taskProgressRecord.uploadCount = processInfo.uploadCount
            taskProgressRecord.uploadDuration = processInfo.uploadDurationMillis
            if (mTaskProgressRecord == null) {
                mTaskProgressRecord = taskProgressRecord
            }
        } else {
            mTaskProgressRecord =
                    TaskProgressRecord(
                            processInfo.uploadCount,
                            processInfo.uploadDurationMillis,
                            homeworkTaskParam,
                            processInfo.taskWholeProcessTarget
                    )
        }
        // Persists the record, refreshes both listeners, and retries sending any local count left
        // in the stored record; uploadStudyCount returns at once when localCount is 0.
        mTaskProgressRecord?.let {
            saveTaskProgress(applicationContext, it)
            updateStudyCount(it)
            updateStudyDuration(it)
            uploadStudyCount(it)
        }
    }

    /**
     * Each call counts one play. Progress is the total plays times the per-play unit: localCount
     * 1, uploadCount 2 and taskOnceProcessTarget 100 give taskProcessDone 300.
     */
    @Suppress("unused")
    fun saveStudyCount() {
        MainScope().launch {
            mTaskProgressRecord?.let { taskProgressRecord ->
                taskProgressRecord.localCount++
                taskProgressRecord.taskProcessDone =
                        (taskProgressRecord.localCount + taskProgressRecord.uploadCount) * processInfo.taskOnceProcessTarget
                // The event goes out before the upload, so subscribers see the new local count
                // right away; the count listener is called last.
                notifyTaskProcess(taskProgressRecord)
                saveTaskProgress(applicationContext, taskProgressRecord)
                uploadStudyCount(taskProgressRecord)
                updateStudyCount(taskProgressRecord)
            }
        }
    }

    /**
     * Adds duration milliseconds to the local part. targetReached is true only on the call that
     * crosses the target: with a target of 60000, old total 59000 plus 2000 gives 59001 <= 60000
     * <= 61000, true; the next call starts at 61000, so 61001 > 60000 makes it false.
     */
    fun saveStudyDuration(
            duration: Long,
            needUpload: Boolean,
    ) {
        MainScope().launch {
            mTaskProgressRecord?.let { taskProgressRecord ->
                val oldDuration = taskProgressRecord.localDuration + taskProgressRecord.uploadDuration
                taskProgressRecord.localDuration += duration
                val durationValue = taskProgressRecord.localDuration + taskProgressRecord.uploadDuration
                val targetReached =
                        (oldDuration + 1) <= processInfo.targetDurationMillis && processInfo.targetDurationMillis <= durationValue

                // Duration progress is counted in whole seconds, so 61000 ms gives 61.
                taskProgressRecord.taskProcessDone = durationValue / 1000
                Log.d("ProgressRefresh", "localDuration = ${taskProgressRecord.localDuration} ; uploadDuration = ${taskProgressRecord.uploadDuration}")
                // Upload, persist and event happen only on crossing the target, on demand, or once
                // 30 seconds are held locally; otherwise only the duration listener hears of the
                // change.
                if (targetReached || needUpload || taskProgressRecord.localDuration >= 30 * 1000) {
                    uploadStudyDuration(taskProgressRecord)
                    saveTaskProgress(applicationContext, taskProgressRecord)
                    notifyTaskProcess(taskProgressRecord)
                }
                updateStudyDuration(taskProgressRecord)
            }
        }
    }

    /**
     * Progress is the uploaded count times the per-play unit plus the page's own progress,
     * ignoring localCount: uploadCount 2, unit 100 and page 40 give 240. Nothing is uploaded here.
     */
    fun savePageTaskProcess(curPageProcess: Int) {
        MainScope().launch {
            mTaskProgressRecord?.let { taskProgressRecord ->
                taskProgressRecord.taskProcessDone =
                        taskProgressRecord.uploadCount * processInfo.taskOnceProcessTarget + curPageProcess
                saveTaskProgress(applicationContext, taskProgressRecord)
                notifyTaskProcess(taskProgressRecord)
            }
        }
    }

    /**
     * Reports the total of local and uploaded plays against targetCount, and only for count tasks.
     */
    private fun updateStudyCount(taskProgressRecord: TaskProgressRecord) {
        if (processInfo.isCountTask) {
            studyCountListener?.onStudyCountChange(
                    taskProgressRecord.localCount + taskProgressRecord.uploadCount,
                    processInfo.targetCount
            )
        }
    }

    /**
     * Reports local plus uploaded milliseconds against targetDurationMillis, and only for duration
     * tasks.
     */
    private fun updateStudyDuration(taskProgressRecord: TaskProgressRecord) {
        if (processInfo.isDurationTask) {
            studyDurationListener?.onStudyDurationChange(
                    taskProgressRecord.localDuration + taskProgressRecord.uploadDuration,
                    processInfo.targetDurationMillis
            )
        }
    }

    /**
     * Sends the localCount snapshot only for VIDEO or LISTENING items; any other mode sends
     * nothing and leaves the flag unset.
     */
    private fun uploadStudyCount(taskProgressRecord: TaskProgressRecord) {
        if (isUploadingCount) return
        val count = taskProgressRecord.localCount
        if (count <= 0) return
        val request =
                JsonBody.Builder()
                        .add("studentCourseId", homeworkTaskParam.studentCourseId)
                        .add("homeworkItemId", homeworkTaskParam.taskInfo.homeworkItemId)
                        .add("count", count)
        val requestCall: Observable<HttpResult<Any?>>? =
                when (homeworkTaskParam.taskInfo.mode) {
                    "VIDEO" ->
                        Repository.getCommonApi()
                                .uploadVideoCount(request.add("videoKey", "").build())
                    "LISTENING" ->
                        Repository.getCommonApi()
                                .uploadListeningCount(request.add("audioKey", "").build())
                    else -> null
                }
        // Returning here before the flag is set keeps other modes from locking count uploads.
        requestCall ?: return
        isUploadingCount = true
        requestCall.compose(RxSchedulerHelper.io_main())
                .subscribe(
                        object : ApiSubscriber<Any>(autoToast = false) {
                            override fun onSuccess(t: Any?) {
                                MainScope().launch {
                                    // Subtracts the snapshot rather than zeroing, so plays added
                                    // while the request was in flight stay local: 3 sent with
                                    // localCount grown to 4 leaves 1 local and adds 3 to
                                    // uploadCount.
                                    taskProgressRecord.localCount -= count
                                    taskProgressRecord.uploadCount += count
                                    val isFinish = taskProgressRecord.uploadCount >= processInfo.targetCount
                                    // Passed as the count flag only; the duration check is left
                                    // null, so handleStudyTaskFinish skips it. The record is
                                    // persisted there.
                                    handleStudyTaskFinish(taskProgressRecord, isFinish)
                                }
                            }

                            override fun onLoadFinish() {
                                super.onLoadFinish()
                                isUploadingCount = false
                            }
                        }
                )
    }

    /**
     * For plays already reported elsewhere: uploadCount is raised directly and no request is made.
     */
    fun saveStudyCountAfterUpload() {
        MainScope().launch {
            mTaskProgressRecord?.let { taskProgressRecord ->
                taskProgressRecord.uploadCount++
                savePageTaskProcess(0)
                val finish = taskProgressRecord.uploadCount >= processInfo.targetCount
                handleStudyTaskFinish(taskProgressRecord, finish)
                updateStudyCount(taskProgressRecord)
            }
        }
    }

    /**
     * Skips while a duration upload is in flight or within 28 seconds of the last failure.
     */
    private fun uploadStudyDuration(taskProgressRecord: TaskProgressRecord) {
        if (isUploadingTime) return
        // 如果距离上次上传失败小于指定时间，不进行上传，防止无效上传
        if (System.currentTimeMillis() - lastUploadFailTime < 28 * 1000) {
            return
        }
        // Only whole seconds are sent: localDuration 45700 sends 45, and success subtracts 45000,
        // leaving 700 ms to carry into the next upload.
        val uploadTime = taskProgressRecord.localDuration / 1000
        LogUtil.i("StudyDuration", "需要上传时间:${uploadTime}秒\n$taskProgressRecord")
        val request =
                JsonBody.Builder()
                        .add("studentCourseId", homeworkTaskParam.studentCourseId)
                        .add("homeworkItemId", homeworkTaskParam.taskInfo.homeworkItemId)
                        .add("duration", uploadTime)
        val requestCall: Observable<HttpResult<Any?>>? =
                when (homeworkTaskParam.taskInfo.mode) {
                    "VIDEO" ->
                        Repository.getCommonApi()
                                .uploadVideoDuration(request.add("videoKey", "").build())
                    "LISTENING" ->
                        Repository.getCommonApi()
                                .uploadListeningDuration(request.add("audioKey", "").build())

                    else -> null
                }
        requestCall ?: return
        isUploadingTime = true
        requestCall.compose(RxSchedulerHelper.io_main())
                .subscribe(
                        object : ApiSubscriber<Any>() {
                            override fun onSuccess(t: Any?) {
                                MainScope().launch {
                                    LogUtil.i("StudyDuration", "上传成功:${uploadTime}秒\n$taskProgressRecord")
                                    val uploadTimeMillis = uploadTime * 1000
                                    taskProgressRecord.localDuration -= uploadTimeMillis
                                    taskProgressRecord.uploadDuration += uploadTimeMillis
                                    val isFinish = taskProgressRecord.uploadDuration >= processInfo.targetDurationMillis
                                    // Passed as the duration flag only; the count check stays null
                                    // and is skipped.
                                    handleStudyTaskFinish(taskProgressRecord, null, isFinish)
                                }
                            }

                            // The in-flight flag is cleared in onLoadFinish, not here; this only
                            // starts the 28-second back-off.
                            override fun onFail(throwable: Throwable?) {
                                lastUploadFailTime = System.currentTimeMillis()
                                LogUtil.e("StudyDuration","上传失败\n$taskProgressRecord 网络状况=${NetworkUtils.isConnected()} throwable=$throwable")
                            }

                            override fun onLoadFinish() {
                                super.onLoadFinish()
                                isUploadingTime = false
                            }
                        }
                )
    }

    /*
    当前任务进度更新：点读次数或者时长达到目标值时判定任务完成
     */
    private suspend fun handleStudyTaskFinish(taskProgressRecord: TaskProgressRecord,
            isCountTaskFinish: Boolean? = null, isDurationTaskFinish: Boolean? = null) {
        // A null flag means that kind of finish is not checked at all. The record is copied into
        // the item whose homeworkItemId matches, and that same object becomes
        // homeworkTaskParam.taskInfo. When no item matches, the listener is told directly, and the
        // record is persisted in every case.
        LogUtil.d("StudyProgress","isCountTaskFinish:$isCountTaskFinish,isDurationTaskFinish:$isDurationTaskFinish\n$taskProgressRecord")
        val item = taskList.firstOrNull {
            it.homeworkItemId == homeworkTaskParam.taskInfo.homeworkItemId
        }
        if (null != item) {
            LogUtil.d("StudyProgress","isCountTaskFinish:${item.isFinish}\n$taskProgressRecord")
            item.reportId = homeworkTaskParam.taskInfo.reportId
            item.picbookName = homeworkTaskParam.taskInfo.picbookName
            item.currentCount = taskProgressRecord.uploadCount
            item.localCount = taskProgressRecord.localCount
            item.taskProcessDone = taskProgressRecord.taskProcessDone
            item.taskProcessTarget = taskProgressRecord.taskProcessTarget
            item.updateUploadDurationMillis(taskProgressRecord.uploadDurationMillis)
            item.updateLocalDurationMillis(taskProgressRecord.localDurationMillis)
            homeworkTaskParam.taskInfo = item
            // An unfinished item turns finished, posts an event with unfinishTurnFinished and runs
            // the common finish flow. An item that is already finished only notifies the listener
            // directly, and only for modes other than LISTENING and VIDEO.
            if (isCountTaskFinish != null && item.isCountTask && isCountTaskFinish) {
                if (!item.isFinish) {
                    item.updateFinish(true)
                    EventBus.getDefault().post(
                            TaskProcessUpdateEvent(
                                    homeworkTaskParam = homeworkTaskParam,
                                    unfinishTurnFinished = true
                            )
                    )
                    onStudyTaskFinish()
                } else {
                    if (!(item.mode == "LISTENING" || item.mode == "VIDEO")) {
                        studyProgressListener?.onStudyTaskFinish(
                                homeworkTaskParam,
                                taskList
                        )
                    }
                }
            }
            // Runs after the count branch, so an item that branch just finished is not finished a
            // second time here.
            if (isDurationTaskFinish != null && item.isDurationTask && isDurationTaskFinish && !item.isFinish) {
                item.updateFinish(true)
                EventBus.getDefault().post(
                        TaskProcessUpdateEvent(
                                homeworkTaskParam = homeworkTaskParam,
                                unfinishTurnFinished = true
                        )
                )
                onStudyTaskFinish()
            }
        } else {
            studyProgressListener?.onStudyTaskFinish(
                    homeworkTaskParam,
                    taskList
            )
        }
        saveTaskProgress(applicationContext, taskProgressRecord)
    }

    /**
     * 任务结束通用流程（单任务点读数或者时长达到目标值）
     */
    private fun onStudyTaskFinish() {
        // Reached only when an item changes from unfinished to finished. The listener hears of it
        // first; the whole homework is then reported only if every item in taskList is finished.
        LogUtil.i("StudyProgress", "完成一个作业\n$homeworkTaskParam")
        studyProgressListener?.onStudyTaskFinish(homeworkTaskParam, taskList)
        val homeworkFinish = taskList.all { it.isFinish }
        LogUtil.i(
                "StudyProgress",
                "${TextUtils.join(",", taskList.map { it.homeworkItemId to it.isFinish })}\n$homeworkTaskParam"
        )
        if (homeworkFinish) {
            //所有任务都完成了
            onStudyHomeworkFinish()
        }
    }

    /**
     * The listener is told before the request to the server is made.
     */
    private fun onStudyHomeworkFinish() {
        studyProgressListener?.onStudyHomeworkFinish()
        LogUtil.d("StudyProgress", "全部作业完成\n$homeworkTaskParam")
        //完成作业，上报服务器
        finishHomework()
    }

    /**
     * Identifies the homework by studentCourseId and homeworkId. HomeworkFinishEvent is posted
     * only when the server returns a non-null body.
     */
    private fun finishHomework() {
        val request =
                JsonBody.Builder()
                        .add("studentCourseId", homeworkTaskParam.studentCourseId)
                        .add("homeworkId", homeworkTaskParam.homeworkId)
        Repository.getCommonApi()
                .finishHomework(request.build())
                .compose(RxSchedulerHelper.io_main())
                .subscribe(
                        object : ApiSubscriber<CoinReceivedInfo>() {
                            override fun onSuccess(coinReceivedInfo: CoinReceivedInfo?) {
                                LogUtil.i(
                                        "StudyProgress",
                                        "获取金币数量:${coinReceivedInfo}\n${homeworkTaskParam}"
                                )
                                if (coinReceivedInfo != null) {
                                    EventBus.getDefault().post(
                                            HomeworkFinishEvent(
                                                    homeworkTaskParam = homeworkTaskParam,
                                                    coinReceivedInfo = coinReceivedInfo
                                            )
                                    )
                                }
                            }
                        }
                )
    }

    /**
     * 上传复习作业时长，累计满30秒或需要立即上传时上传
     */
    fun saveStudyDuration4Task(timeMs: Long, needUpload: Boolean) {
        // Review-task variant, keyed by taskId. It builds up unUploadedMs4Task and never touches
        // the record, the listeners or the finish checks. The log line is written only for forced
        // uploads.
        if (needUpload)
                LogUtil.i("StudyDuration",
                        "需要上传时间（复习）${if (homeworkTaskParam.taskInfo.mode == "VIDEO") "视频" else "音频"}:$timeMs" +
                                "毫秒\ntaskId=${homeworkTaskParam.taskInfo.taskId} unUploadedMs4Task=$unUploadedMs4Task isUploadingTime=$isUploadingTime")
        unUploadedMs4Task += timeMs
        if (!isUploadingTime && (needUpload || unUploadedMs4Task >= 30 * 1000)) {
            // Snapshot of what is being sent. Seconds are truncated, but success subtracts the
            // whole snapshot: 31500 sends 31, removes 31500, and the 500 ms is not carried over.
            val uploadDuration4Task = unUploadedMs4Task
            val request =
                    JsonBody.Builder()
                            .add("studentCourseId", homeworkTaskParam.studentCourseId)
                            .add("taskId", homeworkTaskParam.taskInfo.taskId)
                            .add("duration", uploadDuration4Task / 1000)
            val requestCall: Observable<HttpResult<Any?>>? =
                    when (homeworkTaskParam.taskInfo.mode) {
                        "VIDEO" ->
                            Repository.getCommonApi()
                                    .uploadVideoDuration(request.add("videoKey", "").build())
                        "LISTENING" ->
                            Repository.getCommonApi()
                                    .uploadListeningDuration(request.add("audioKey", "").build())

                        else -> null
                    }
            // Modes other than VIDEO and LISTENING keep building up milliseconds without ever
            // sending them.
            requestCall ?: return
            requestCall.compose(RxSchedulerHelper.io_main())
                    .subscribe(
                            object : ApiSubscriber<Any>() {
                                // The shared flag is set when the subscription starts, which also
                                // blocks uploadStudyDuration until onLoadFinish.
                                override fun onSubscribe(d: Disposable) {
                                    isUploadingTime = true
                                }

                                override fun onSuccess(t: Any?) {
                                    // The logged figure is read before the subtraction, so it can
                                    // include milliseconds added while the request was in flight.
                                    LogUtil.i("StudyDuration","上传成功(复习):${unUploadedMs4Task / 1000}秒")
                                    unUploadedMs4Task -= uploadDuration4Task
                                }

                                override fun onFail(throwable: Throwable?) {
                                    // Stamps the shared failure time, which delays
                                    // uploadStudyDuration but not this method's next attempt.
                                    lastUploadFailTime = System.currentTimeMillis()
                                    LogUtil.e("StudyDuration","上传失败(复习) 网络状况=${NetworkUtils.isConnected()} throwable=$throwable")
                                }

                                override fun onLoadFinish() {
                                    super.onLoadFinish()
                                    isUploadingTime = false
                                }
                            }
                    )
        }
    }

    /**
     * 尚未上传的复习作业时长（毫秒）
     */
    private var unUploadedMs4Task = 0L

    /**
     * A null list keeps the current one. The held record is not rebuilt, so it keeps its values
     * until the next getTaskProgress.
     */
    fun updateProcessInfoAndTaskList(
            processInfo: ProcessInfo,
            taskList: java.util.ArrayList<TaskInfo>?,
    ) {
        this.processInfo = processInfo
        taskList?.let { this.taskList = taskList }
    }

    /**
     * Copies the same fields as handleStudyTaskFinish except reportId and picbookName. The event
     * is posted even when no item matches, and every call in this class leaves
     * unfinishTurnFinished false.
     */
    private fun notifyTaskProcess(
            taskProgressRecord: TaskProgressRecord,
            unfinishTurnFinished: Boolean = false,
    ) {
        val item = taskList.firstOrNull {
            it.homeworkItemId == homeworkTaskParam.taskInfo.homeworkItemId
        }
        if (null != item) {
            item.currentCount = taskProgressRecord.uploadCount
            item.localCount = taskProgressRecord.localCount
            item.taskProcessDone = taskProgressRecord.taskProcessDone
            item.taskProcessTarget = taskProgressRecord.taskProcessTarget
            item.updateUploadDurationMillis(taskProgressRecord.uploadDurationMillis)
            item.updateLocalDurationMillis(taskProgressRecord.localDurationMillis)
            homeworkTaskParam.taskInfo = item
        } else LogUtil.e(
            "StudyProgress",
            "异常情况 taskList=${this.taskList} homeworkTaskParam=$homeworkTaskParam"
        )
        EventBus.getDefault()
                .post(
                        TaskProcessUpdateEvent(
                                homeworkTaskParam = homeworkTaskParam,
                                unfinishTurnFinished = unfinishTurnFinished
                        )
                )
    }

    /**
     * Only the listeners are dropped; uploads in flight still finish, persist the record and post
     * EventBus events.
     */
    fun removeListeners() {
        studyCountListener = null
        studyDurationListener = null
        studyProgressListener = null
    }
}
