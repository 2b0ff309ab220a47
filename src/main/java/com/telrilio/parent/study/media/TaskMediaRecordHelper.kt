package com.telrilio.parent.study.media

import android.content.Context
import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.study.media.record.TaskMediaRecord
import com.telrilio.parent.study.media.record.TaskMediaRecordDaoContract
import com.telrilio.player.Media
import com.telrilio.player.record.MediaRecord
import com.jiongbull.jlog.JLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "task_media_record"

/**
 * Every method has a default body, so implementers inherit the storage and lookup of playback
 * records for the current child and one homework task item without overriding anything.
 */
interface TaskMediaRecordHelper {

    /**
     * Returns all stored records for the task item, converted to MediaRecord. The result is null
     * when the DAO returns null and also when any exception is thrown, so a null result does not
     * tell the caller which case happened.
     */
    suspend fun findAllMediaRecord(
        context: Context,
        homeworkTaskParam: HomeworkTaskParam
    ): MutableList<MediaRecord>? {
        // Database access runs on the IO dispatcher, so callers may suspend here from the main
        // thread. The block's last expression becomes the return value.
        return withContext(Dispatchers.IO) {
            // Read once, before the try, so the success log and the failure log report the same
            // id.
            val studentId = UserManager.currentChildId
            try {
                val taskMediaRecordDao = TaskMediaRecordDaoContract.getTaskMediaRecordDao(context)
                // The lookup key is child id, course id, homework id and homework item id. The
                // other finders reuse this key.
                val recordList = taskMediaRecordDao.findAllRecord(
                    studentId, homeworkTaskParam.studentCourseId, homeworkTaskParam.homeworkId,
                    homeworkTaskParam.taskInfo.homeworkItemId
                )

                JLog.i(
                    TAG,
                    "findAllMediaRecord成功-->>studentId:$studentId,\nrecordList:$recordList"
                )
                // An empty list from the DAO becomes an empty mutable list, not null.
                recordList
                    ?.map { it.toMediaRecord() }
                    ?.toMutableList()
            } catch (e: Exception) {
                JLog.e(
                    TAG,
                    e,
                    "findAllMediaRecord失败-->>studentId:$studentId,$homeworkTaskParam"
                )
                // The exception is logged and swallowed, so callers only ever see null.
                null
            }
        }
    }

    /**
     * Uses the same four-part key as findAllMediaRecord. Which record counts as the last one is
     * decided by the DAO's findLastRecord.
     */
    suspend fun findLastPlayedMediaRecord(
        context: Context,
        homeworkTaskParam: HomeworkTaskParam
    ): MediaRecord? {
        return withContext(Dispatchers.IO) {
            val studentId = UserManager.currentChildId
            try {
                val taskMediaRecordDao = TaskMediaRecordDaoContract.getTaskMediaRecordDao(context)
                val record = taskMediaRecordDao.findLastRecord(
                    studentId, homeworkTaskParam.studentCourseId, homeworkTaskParam.homeworkId,
                    homeworkTaskParam.taskInfo.homeworkItemId
                )

                JLog.i(
                    TAG,
                    "findLastPlayedVideo成功-->>studentId:$studentId,record:$record"
                )
                record?.toMediaRecord()
            } catch (e: Exception) {
                JLog.e(
                    TAG,
                    e,
                    "findLastPlayedVideo失败-->>studentId:$studentId,$homeworkTaskParam"
                )
                null
            }
        }
    }

    /**
     * Adds the media id to the task key, so the lookup targets the record of a single media item
     * within the task.
     */
    suspend fun findMediaRecord(
        context: Context,
        homeworkTaskParam: HomeworkTaskParam,
        media: Media
    ): MediaRecord? {
        return withContext(Dispatchers.IO) {
            val studentId = UserManager.currentChildId
            try {
                val taskMediaRecordDao = TaskMediaRecordDaoContract.getTaskMediaRecordDao(context)
                val record = taskMediaRecordDao.findRecord(
                    studentId, homeworkTaskParam.studentCourseId, homeworkTaskParam.homeworkId,
                    homeworkTaskParam.taskInfo.homeworkItemId, media.mediaId
                )

                JLog.i(
                    TAG,
                    "findRecord成功-->>studentId:$studentId,record:$record"
                )
                record?.toMediaRecord()
            } catch (e: Exception) {
                JLog.e(
                    TAG,
                    e,
                    "findRecord失败-->>studentId:$studentId,$homeworkTaskParam"
                )
                null
            }

        }
    }

    /**
     * Returns immediately without suspending. The insert runs later on IO, and failures are only
     * logged, so the caller can neither wait for the insert nor learn whether it succeeded.
     */
    fun saveMediaRecord(
        context: Context,
        homeworkTaskParam: HomeworkTaskParam,
        media: Media,
        record: MediaRecord
    ) {
        // The coroutine starts on the main dispatcher and moves to IO for the database work.
        MainScope().launch {
            withContext(Dispatchers.IO) {
                try {
                    // Builds the stored entity from the media, the playback record and the task
                    // parameters. Whether insert replaces an existing row is decided by the DAO.
                    val taskMediaRecord = TaskMediaRecord(media, record, homeworkTaskParam)
                    val taskMediaRecordDao = TaskMediaRecordDaoContract.getTaskMediaRecordDao(context)
                    taskMediaRecordDao.insert(taskMediaRecord)
                    JLog.i(TAG, "insert成功\nrecord:$taskMediaRecord")
                } catch (e: Exception) {
                    JLog.e(TAG, e, "insert失败\nstudentId:,record:$record")
                }
            }
        }
    }
}
