package com.telrilio.commonlib.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Speech evaluation result: the recording's url, the overall score and one detail per word.
 */
data class FullEvaluationResultBean(
    val audioUrl: String? = null,
    val result: Result = Result()
) {
    data class Result(
        val overall: Int = 0,
        val details: List<Detail>? = null
    ) {
        @Parcelize
        data class Detail(
            val char: String = "",
            val score: Int = 0
        ) : Parcelable
    }
}
