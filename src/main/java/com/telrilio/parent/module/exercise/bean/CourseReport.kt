package com.telrilio.parent.module.exercise.bean

/**
 * 系列课报告类
 */
data class CourseReport(val courseLessonId: Int,
                        val courseLessonName: String?,
                        val instStudentRealName: String?,
                        val instStudentAvatarUrl: String?,
                        val score: Int,
                        val star: Float,
                        val topicCount: Int,
                        val speakCount: Int,
                        val studyDuration: Int,
                        val knowledge: String?,
                        val thinking: String?,
                        val moralEducation: String?,
                        val wonderfulMomentList: List<WonderfulMoment>?)
