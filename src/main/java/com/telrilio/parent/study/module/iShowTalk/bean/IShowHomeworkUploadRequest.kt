/*
 * Immutable request pairing homework item and student course ids with three video keys.
 */
package com.telrilio.parent.study.module.iShowTalk.bean

data class IShowHomeworkUploadRequest(
    val homeworkItemId: Int,
    val studentCourseId: Int,
    val studentVideoKey: String,
    val teacherVideoKey: String,
    val teachingVideoKey: String
)
