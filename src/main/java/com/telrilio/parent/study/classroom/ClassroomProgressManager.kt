/*
 * Tracks how many times a classroom lesson has been studied, keeping a local count apart from a
 * server-confirmed upload count. getClassroomProgress must run first, because it creates the
 * record that saveStudyCount works on. Each saveStudyCount call adds one local pass, saves it and
 * uploads it. When an upload succeeds, that pass moves into uploadCount and the record is checked
 * against targetCount. On the first time the target is reached, the lesson info is marked
 * finished, and both the listener and an EventBus event are notified.
 */
package com.telrilio.parent.study.classroom

import android.content.Context

import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.log.LogUtil
import com.telrilio.commonlib.study.ProcessInfo
import com.telrilio.parent.study.classroom.progress.ClassroomProgressHelp
import com.telrilio.parent.study.classroom.progress.ClassroomProgressRecord
import com.telrilio.parent.study.common.StudyCountListener
import com.telrilio.parent.study.constant.ClassroomFinishEvent
import com.telrilio.parent.study.net.Repository
import com.melmemex.http.JsonBody
import com.melmemex.http.transformer.RxSchedulerHelper

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class ClassroomProgressManager(private val applicationContext: Context,
                               private val classroomParam: ClassroomParam,
                               private val processInfo: ProcessInfo) : ClassroomProgressHelp {

    /**
     * Called with the local and uploaded counts added together, and only when processInfo is a
     * count task.
     */
    var studyCountListener: StudyCountListener? = null
    /**
     * Stays null until getClassroomProgress has run; until then the apply block in saveStudyCount
     * does nothing.
     */
    private var mClassroomProgressRecord: ClassroomProgressRecord? = null
    var classroomStudyProgressListener: ClassroomStudyProgressListener? = null

    interface ClassroomStudyProgressListener {
        fun onClassroomStudyFinish(classroomParam: ClassroomParam)
    }

    /**
     * A stored record keeps its own localCount, but its uploadCount is replaced by
     * processInfo.uploadCount; without a stored record, a new one starts from that uploadCount. In
     * both cases the record is saved and the count is reported.
     */
    suspend fun getClassroomProgress() {
        val record = getClassroomProgressRecord(applicationContext, classroomParam)
        LogUtil.i("ClassroomProgress", record.toString())
        mClassroomProgressRecord = if (null != record) {
            record.uploadCount = processInfo.uploadCount
            record
        } else {
            ClassroomProgressRecord(processInfo.uploadCount, classroomParam)
        }
        mClassroomProgressRecord?.apply {
            saveClassroomProgressRecord(applicationContext, this)
            updateStudyCount(this)
        }
    }

    fun saveStudyCount() {
        MainScope().launch {
            mClassroomProgressRecord?.apply {
                // The pass is counted and saved before the upload starts, so it stays in
                // localCount if the upload never succeeds.
                localCount += 1
                saveClassroomProgressRecord(applicationContext, this)
                uploadClassroomStudyCount(this)
                updateStudyCount(this)
            }
        }
    }

    private fun updateStudyCount(taskProgressRecord: ClassroomProgressRecord) {
        if (processInfo.isCountTask()) {
            // Example: localCount 1 and uploadCount 4 report a total of 5 against targetCount.
            val total: Int = taskProgressRecord.localCount + taskProgressRecord.uploadCount
            studyCountListener?.onStudyCountChange(total, processInfo.targetCount)
        }
    }

    private fun uploadClassroomStudyCount(taskProgressRecord: ClassroomProgressRecord) {
        // Each request reports one pass. On success only that one count moves to uploadCount, so
        // counts added meanwhile stay local. Example: 3 by success → localCount 2, uploadCount +1.
        val localCount = 1;
        Repository.getCommonApi().uploadClassroomStudyCount(
                JsonBody.Builder()
                        .add("studentCourseId", classroomParam.studentCourseId)
                        .add("classLessonId", classroomParam.lessonInfo.classLessonId)
                        .build())
                .compose(RxSchedulerHelper.io_main())
                .subscribe(object : ApiSubscriber<Any>() {
                    override fun onSuccess(t: Any) {
                        MainScope().launch {
                            // Move the uploaded local count over to the confirmed upload count
                            taskProgressRecord.localCount -= localCount
                            // updateStudyCount is not called here because moving one pass from
                            // local to uploaded leaves the total unchanged.
                            taskProgressRecord.uploadCount += localCount
                            // Example: with targetCount 5, uploadCount going from 4 to 5 makes the
                            // predicate true.
                            val finishPredicate = taskProgressRecord.uploadCount >= processInfo.targetCount
                            handleClassroomStudyFinish(taskProgressRecord, finishPredicate)
                        }
                    }
                })
    }

    /**
     * Saves the record, then copies both counts onto the lesson info. The finish steps run only
     * when the lesson is not already marked finished and the predicate holds.
     */
    internal suspend fun handleClassroomStudyFinish(taskProgressRecord: ClassroomProgressRecord, finishPredicate: Boolean) {
        saveClassroomProgressRecord(applicationContext, taskProgressRecord)
        with(classroomParam.lessonInfo) {
            LogUtil.d("ClassroomProgress", "作业是否完成:$isFinish,达到完成条件:${finishPredicate}")
            currentCount = taskProgressRecord.uploadCount
            localCount = taskProgressRecord.localCount
            if (!isFinish && finishPredicate) {
                updateFinish(true)
                classLessonStatus = "FINISHED"
                onClassroomStudyFinish()
            }
        }
    }

    private fun onClassroomStudyFinish() {
        LogUtil.i("ClassroomProgress", "课堂完成")
        // The direct listener is called first, then the event is posted to any EventBus
        // subscribers.
        classroomStudyProgressListener?.onClassroomStudyFinish(classroomParam)
        EventBus.getDefault().post(ClassroomFinishEvent(classroomParam))
    }

    /**
     * Only the callbacks are cleared; uploads already in flight still update the record and can
     * still post the EventBus event.
     */
    fun removeListeners() {
        studyCountListener = null
        classroomStudyProgressListener = null
    }
}
