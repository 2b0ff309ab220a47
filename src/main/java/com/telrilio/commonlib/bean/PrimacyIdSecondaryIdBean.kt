/*
 * Holds a studentCourseId and a homeworkItemId as one value.
 */
package com.telrilio.commonlib.bean

/**
 * The generated hashCode still uses both fields, so it stays consistent with equals.
 */
data class PrimacyIdSecondaryIdBean(val studentCourseId: Int, val homeworkItemId: Int) {

    // Equal only to instances of exactly this class
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        // This cast is safe because the class check above passed.
        other as PrimacyIdSecondaryIdBean
        return studentCourseId == other.studentCourseId && homeworkItemId == other.homeworkItemId
    }
}
