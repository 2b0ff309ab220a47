/*
 * Reads and writes one progress record per student, course and lesson on the IO dispatcher. Each
 * call resolves the DAO from the context through ClassroomProgressRecordDaoContract. Failures are
 * logged and swallowed: a failed read returns null and a failed write just returns.
 */
package com.telrilio.parent.study.classroom.progress

import android.content.Context
import com.telrilio.commonlib.log.LogUtil
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.study.classroom.ClassroomParam
import com.telrilio.parent.study.classroom.progress.ClassroomProgressRecordDaoContract.Companion.getClassroomProgressRecordDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

interface ClassroomProgressHelp {


    suspend fun getClassroomProgressRecord(context: Context, classroomParam: ClassroomParam): ClassroomProgressRecord? {
        return withContext(Dispatchers.IO){
            // The student key comes from the current child, not from classroomParam, so the same
            // param gives different records for different children.
            val studentId = UserManager.currentChildId
            try {
                // This throws IllegalStateException when the database does not implement the
                // contract; the catch below handles it like a query error.
                val progressRecordDao = getClassroomProgressRecordDao(context)
                val record = progressRecordDao.findRecord(studentId,classroomParam.studentCourseId,classroomParam.lessonInfo.classLessonId)
                LogUtil.i(
                    "ClassroomProgress", "findRecord成功-->>" +
                            "studentId:$studentId,param:$classroomParam" +
                            "\nrecord:$record"
                )
                record
            } catch (throwable: Exception) {
                LogUtil.e(
                    "ClassroomProgress", "findRecord失败-->>" +
                            "studentId:$studentId,param:$classroomParam", throwable
                )
                // Any exception turns into null, so callers treat a failed lookup the same as
                // having no saved progress.
                null
            }
        }
    }

    suspend fun saveClassroomProgressRecord(context: Context, record: ClassroomProgressRecord) {
        withContext(Dispatchers.IO){
            try {
                // This overwrites the caller's createTime with the current time before saving, and
                // the change stays on the passed object even if the insert fails.
                record.createTime = System.currentTimeMillis()
                val progressRecordDao = getClassroomProgressRecordDao(context)
                // The DAO inserts with REPLACE, so saving a record whose key already exists
                // overwrites the stored row.
                progressRecordDao.insert(record)
                LogUtil.i("ClassroomProgress", "insert成功-->>record:$record")
            } catch (throwable: Exception) {
                LogUtil.e("ClassroomProgress", "insert失败-->>record:$record", throwable)
            }
        }
    }

}
