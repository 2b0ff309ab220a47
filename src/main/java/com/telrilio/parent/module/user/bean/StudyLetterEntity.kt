/*
 * Holds one teacher message to a student, where equality and hashing use only instTeacherMsgId.
 */
package com.telrilio.parent.module.user.bean

data class StudyLetterEntity(
    val instTeacherStudentMsgId: Int?,
    val instTeacherMsgId: Int, //排重ID,这个值应该唯一
    val instClassLessonId: Int, //课程id
    val title: String? = null, //标题
    val teacherRealName: String? = null,
    val instClassName: String? = null,
    val readFlag: Boolean, //是否已阅读
    val gmtSendSec: Int
) {

    /**
     * Returning the id keeps hashing consistent with equals.
     */
    override fun hashCode(): Int {
        return instTeacherMsgId
    }

    /**
     * readFlag is ignored, so read and unread copies are equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else other != null && this.javaClass == other.javaClass && instTeacherMsgId == (other as StudyLetterEntity).instTeacherMsgId

    }
}
