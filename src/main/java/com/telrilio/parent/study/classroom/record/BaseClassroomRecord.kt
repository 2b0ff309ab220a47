/*
 * Base Room entity for classroom records that adds classLessonId to the student, course and time
 * fields of BaseRecord. The second constructor fills every key from the current child and a
 * ClassroomParam, and stamps the current time. Subclasses such as the progress and media records
 * inherit these lesson keys.
 */
package com.telrilio.parent.study.classroom.record

import androidx.room.Entity
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.study.classroom.ClassroomParam
import com.telrilio.parent.study.common.BaseRecord

@Entity()
open class BaseClassroomRecord : BaseRecord {

    constructor(
        studentId: Int,
        courseId: Int,
        classLessonId: Int,
        createTime: Long
    ) : super(studentId, courseId, createTime) {
        updateVariables(classLessonId)
    }

    /**
     * Delegates to the full constructor, so classLessonId is already assigned before the body
     * runs.
     */
    constructor(classroomParam: ClassroomParam) : this(
        studentId = UserManager.currentChildId,
        courseId = classroomParam.studentCourseId,
        classLessonId = classroomParam.lessonInfo.classLessonId,
        createTime = System.currentTimeMillis()
    ) {
        updateVariables(classLessonId)
    }

    private fun updateVariables(classLessonId: Int) {
        this.classLessonId = classLessonId
    }


    /**
     * Set only through the constructors; the initializer runs first, then updateVariables replaces
     * the 0.
     */
    var classLessonId: Int = 0

    override fun toString(): String {
        return "BaseClassroomRecord(classLessonId=$classLessonId,${super.toString()})"
    }

}
