/*
 * Defines the five rank-list category keys as a source-only string annotation and maps each key to
 * its Chinese list title.
 */
package com.telrilio.parent.module.rank

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

@StringDef(
    RankCategory.RECORD_COUNT,
    RankCategory.LISTENING_TIME,
    RankCategory.HOMEWORK_COUNT,
    RankCategory.VIDEO_TIME,
    RankCategory.SHARE_COUNT
)
/**
 * SOURCE retention keeps the annotation out of the compiled classes; it only lets lint flag
 * strings outside the five constants.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class RankCategory {
    companion object {
        /**
         * 录音排行
         */
        const val RECORD_COUNT = "timesofrecord"
        /**
         * 练习时长排行
         */
        const val LISTENING_TIME = "learningtime"
        /**
         * 作业排行
         */
        const val HOMEWORK_COUNT = "timesofhomework"
        /**
         * 看视频时长排行
         */
        const val VIDEO_TIME = "videoTime"

        /**
         * 分享次数排行
         */
        const val SHARE_COUNT = "timesofshare"


        /**
         * Null or any string outside the five keys yields an empty title rather than an error.
         */
        fun parseChinese(@RankCategory category: String?):String{
            return when(category){
                RECORD_COUNT -> "录音次数榜"
                LISTENING_TIME -> {
                    //练习时长
                    "练习时长排行榜"
                }
                HOMEWORK_COUNT -> {
                    //学习次数
                    "学习次数榜"
                }
                VIDEO_TIME -> "看视频时长榜"
                SHARE_COUNT -> "分享次数榜"
                else -> ""
            }
        }
    }
}
