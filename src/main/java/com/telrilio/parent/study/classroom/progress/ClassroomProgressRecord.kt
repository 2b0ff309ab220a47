/*
 * Room entity for the classroom_progress_record table that adds uploadCount and localCount to the
 * lesson keys of BaseClassroomRecord. Room builds rows through the first constructor because the
 * second is marked @Ignore. The second constructor is for new records from a ClassroomParam.
 * Neither constructor sets localCount.
 */
package com.telrilio.parent.study.classroom.progress

import androidx.room.Entity
import androidx.room.Ignore
import com.telrilio.parent.study.classroom.ClassroomParam
import com.telrilio.parent.study.classroom.record.BaseClassroomRecord

@Entity(tableName = ClassroomProgressRecord.TABLE_NAME)
class ClassroomProgressRecord : BaseClassroomRecord {

    constructor(
        studentId: Int,
        courseId: Int,
        classLessonId: Int,
        uploadCount: Int,
        createTime: Long
    ) : super(studentId, courseId, classLessonId, createTime) {
        updateVariables(uploadCount)
    }

    @Ignore
    constructor(
        uploadCount: Int,
        classroomParam: ClassroomParam
    ) : super(classroomParam) {
        updateVariables(uploadCount)
    }

    /**
     * Property initializers run before each constructor body, so the value written here is not
     * reset to 0 afterwards.
     */
    private fun updateVariables(uploadCount: Int) {
        this.uploadCount = uploadCount
    }

    var uploadCount: Int = 0
    /**
     * Stays 0 unless a caller assigns it, or Room loads a stored value.
     */
    var localCount: Int = 0

    override fun toString(): String {
        return "ClassroomProgressRecord(uploadCount=$uploadCount" +
                ", localCount=$localCount)," +
                super.toString()
    }

    companion object{
        const val TABLE_NAME : String = "classroom_progress_record"
    }

}
