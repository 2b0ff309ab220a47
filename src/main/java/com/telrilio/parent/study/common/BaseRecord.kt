/*
 * Holds the student, course and creation time of a record, and only createTime can be reassigned.
 */
package com.telrilio.parent.study.common

open class BaseRecord (val studentId: Int, val courseId:Int, var createTime:Long){
    override fun toString(): String {
        return "BaseRecord(studentId=$studentId, courseId=$courseId, createTime=$createTime)"
    }
}
