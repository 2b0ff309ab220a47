/*
 * Mutable lesson report record; every field except teacherRealName has a default, so only that one
 * must be passed.
 */
package com.telrilio.parent.module.study.repository.bean

data class CourseReportBean(
    var completedDateTime: Long = 0L,
    var coverUrl: String? = null,
    var lessonId: Int = 0,
    var lessonName: String? = null,
    var publishDateTime: Long = 0L,
    var studentCourseId: Int = 0,
    var teacherRealName: String?,
    var readFlag: Boolean = false
) {
}
