/*
 * Defines the two allowed task-scene strings and a source-only StringDef annotation, so lint
 * checks that annotated values use one of them.
 */
package com.telrilio.commonlib.bean

import androidx.annotation.Keep
import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention.SOURCE

@Keep
@Retention(SOURCE)
@StringDef(
    TaskScene.HOMEWORK,
    TaskScene.EXPAND,
)
annotation class TaskScene {

    companion object {
        /**
         * 作业
         */
        const val HOMEWORK = "HOMEWORK"

        /**
         * 拓展任务
         */
        const val EXPAND = "EXPAND"
    }
}
