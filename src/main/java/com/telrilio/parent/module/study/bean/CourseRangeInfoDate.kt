package com.telrilio.parent.module.study.bean

/**
 * One day of the schedule calendar (date yyyy-MM-dd); classLessonFlag marks a day with a lesson.
 */
data class CourseRangeInfoDate(
    val date: String,
    val classLessonFlag: Boolean
)
