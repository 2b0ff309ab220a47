/*
 * Groups three required integer ids: book, homework item and student course.
 */
package com.telrilio.parent.study.net.bean.request

data class PicbookReadUploadBean(
    val bookId: Int,
    val homeworkItemId: Int,
    val studentCourseId: Int
)
