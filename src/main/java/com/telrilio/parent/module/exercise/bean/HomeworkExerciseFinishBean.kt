package com.telrilio.parent.module.exercise.bean

/** 作业章节完成数据返回*/
data class HomeworkExerciseFinishBean(val reportId: Int)
