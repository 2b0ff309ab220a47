package com.telrilio.parent.module.university.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 当前选中的课次(班级、课程、课次)
 */
@Parcelize
data class LessonParameter(
    val classId: Int = -1, val className: String = "",
    val courseId: Int = -1, val courseName: String = "",
    val lessonId: Int = -1, val lessonName: String = ""
) : Parcelable
