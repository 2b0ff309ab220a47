package com.telrilio.parent.module.university.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 学习小结页的参数; studyDuration 为 null 时用任务页自己计的学习时长(秒)
 */
@Parcelize
data class RecordSummaryParams(
    val studyDuration: Int?, val recordTimes: Int,
    val averageScore: Float?, val nothingRecord: Boolean
) : Parcelable
