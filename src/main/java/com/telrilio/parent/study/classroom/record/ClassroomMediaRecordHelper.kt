/*
 * Reads and writes per-lesson media playback records for the current child through the classroom
 * record DAO. Each lookup runs on the IO dispatcher and keys its query by the child id from
 * UserManager plus the course and lesson ids in ClassroomParam. DAO results are mapped to
 * MediaRecord, and any exception is logged and turned into null. Saving builds a
 * ClassRoomMediaRecord and inserts it in a launched coroutine, so the save call does not wait for
 * the write.
 */
package com.telrilio.parent.study.classroom.record

import android.content.Context
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.study.classroom.ClassroomParam
import com.telrilio.player.Media
import com.telrilio.player.record.MediaRecord
import com.jiongbull.jlog.JLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "classroom_media_record"

/**
 * An interface with only default methods, so an implementing class gets all of this behaviour
 * without overriding anything.
 */
interface ClassroomMediaRecordHelper {
    suspend fun findAllMediaRecord(context: Context, classroomParam: ClassroomParam): List<MediaRecord>? {
        return withContext(Dispatchers.IO) {
            // The child id is read again on each call, so a switch of child between calls changes
            // which records are queried.
            val studentId = UserManager.getCurrentChildId()
            try {
                val records = ClassRoomMediaRecordDaoContract.getClassRoomMediaRecordDao(context).findAllRecord(
                        studentId,
                        classroomParam.studentCourseId,
                        classroomParam.lessonInfo.classLessonId
                )
                JLog.i(TAG, "findAllMediaRecord成功-->>studentId:$studentId,\nrecordList:$records")
                // A null DAO result stays null, just like a caught failure, so callers cannot tell
                // "nothing stored" from an error.
                records?.map { it.toMediaRecord() }?.toMutableList()
            } catch (e: Exception) {
                JLog.e(TAG, e, "findAllMediaRecord失败-->>studentId:$studentId,$classroomParam")
                null
            }
        }
    }


    suspend fun findLastPlayedMediaRecord(context: Context, classroomParam: ClassroomParam): MediaRecord? {
        return withContext(Dispatchers.IO) {
            val studentId = UserManager.getCurrentChildId()
            try {
                val record = ClassRoomMediaRecordDaoContract.getClassRoomMediaRecordDao(context).findLastRecord(
                        studentId,
                        classroomParam.studentCourseId,
                        classroomParam.lessonInfo.classLessonId
                )
                JLog.i(TAG, "findLastPlayedVideo成功-->>studentId:$studentId,record:$record")
                // Returns null both when no last record exists and when the query throws.
                record?.toMediaRecord()
            } catch (e: Exception) {
                JLog.e(TAG, e, "findLastPlayedVideo失败-->>studentId:$studentId,$classroomParam")
                null
            }
        }
    }

    suspend fun findMediaRecord(context: Context, classroomParam: ClassroomParam, media: Media): MediaRecord? {
        return withContext(Dispatchers.IO) {
            val studentId = UserManager.getCurrentChildId()
            try {
                // Same lookup keys as the other queries, narrowed further by the media's id.
                val record = ClassRoomMediaRecordDaoContract.getClassRoomMediaRecordDao(context).findRecord(
                        studentId,
                        classroomParam.studentCourseId,
                        classroomParam.lessonInfo.classLessonId,
                        media.mediaId
                )

                JLog.i(TAG, "findRecord成功-->>studentId:$studentId,record:$record")
                record?.toMediaRecord()
            } catch (e: Exception) {
                JLog.e(TAG, e, "findRecord失败-->>studentId:$studentId,$classroomParam")
                null
            }
        }
    }

    fun saveMediaRecord(context: Context, classroomParam: ClassroomParam, media: Media, record: MediaRecord) {
        // A new MainScope is created on each call, and the method returns before the insert runs.
        // Callers get no result or error back; a failed insert shows up only in the log.
        MainScope().launch {
            withContext(Dispatchers.IO) {
                try {
                    val classroomRecord = ClassRoomMediaRecord(media, record, classroomParam)
                    ClassRoomMediaRecordDaoContract.getClassRoomMediaRecordDao(context).insert(classroomRecord)
                    JLog.i(TAG, "insert成功\nrecord:$classroomRecord")
                } catch (e: Exception) {
                    JLog.e(TAG, e, "insert失败\nstudentId:,record:$record")
                }
            }
        }
    }

}
