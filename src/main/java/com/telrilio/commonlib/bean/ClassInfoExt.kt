/*
 * Builds an InstClass from a ClassInfo's studentCourseId, className and courseName.
 */
package com.telrilio.commonlib.bean

/**
 * 转成InstClass类
 */
fun ClassInfo.toInstClass(): InstClass {
    return InstClass(
        studentCourseId,
        className,
        courseName
    )
}
