/*
 * Lists the allowed study-status strings so that lint can check them.
 */
package com.telrilio.commonlib.bean

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.SOURCE)
@StringDef(
    StudyStatus.VIEWED,
    StudyStatus.DOWNLOADED,
    StudyStatus.PLAYED,
    StudyStatus.COMPLETED
)
annotation class StudyStatus {

    /**
     * Each constant's value is the same as its name, so these strings can be compared directly.
     */
    companion object {
        /** 查看 */
        const val VIEWED = "VIEWED"

        /** 下载 */
        const val DOWNLOADED = "DOWNLOADED"

        /** 播放 */
        const val PLAYED = "PLAYED"

        /** 完成 */
        const val COMPLETED = "COMPLETED"
    }
}
