/*
 * Immutable request pairing task and student course ids with three video keys.
 */
package com.telrilio.parent.study.module.iShowTalk.bean

data class IShowTaskUploadRequest(
    val taskId: Int,
    val studentCourseId: Int,
    val studentVideoKey: String,
    val teacherVideoKey: String,
    val teachingVideoKey: String
)
