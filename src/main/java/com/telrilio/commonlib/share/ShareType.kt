/*
 * String constants that name kinds of share, grouped by an Android StringDef annotation.
 * Parameters marked with @ShareType are then checked by lint against this set. Each constant's
 * value equals its name.
 */
package com.telrilio.commonlib.share

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@StringDef(value = [ShareType.STUDY_REPORT,
    ShareType.VIDEO,
    ShareType.TALK,
    ShareType.SPEAKING,
    ShareType.LISTENING,
    ShareType.STORY,
    ShareType.VIDEO_DURATION,
    ShareType.RANK_DURATION,
    ShareType.RANK_HOMEWORK,
    ShareType.MY_WORK,
    ShareType.STAR_PRODUCT,
    ShareType.EXERCISE,
    ShareType.LESSON_REPORT,
    ShareType.RANK_SHARE,
    ShareType.ACTIVITY_SHARE,
    ShareType.WEBSITE_SHARE])
/**
 * With SOURCE retention the annotation exists only for compile-time checks and is gone from the
 * compiled classes. The constants remain ordinary strings.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.CLASS, AnnotationTarget.PROPERTY,
        AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
annotation class ShareType {
    companion object {
        //        学习报告
        const val STUDY_REPORT = "STUDY_REPORT"
        //        视频
        const val VIDEO = "VIDEO"
        //        说说
        const val TALK = "TALK"
        //        说话
        const val SPEAKING = "SPEAKING"
        //        听听
        const val LISTENING = "LISTENING"
        //        故事
        const val STORY = "STORY"
        //        观看课程视频时长
        const val VIDEO_DURATION = "VIDEO_DURATION"
        //        分享战绩榜
        const val RANK_DURATION = "RANK_DURATION"
        //        分享家庭作业
        const val RANK_HOMEWORK = "RANK_HOMEWORK"
        //        我的作品
        const val MY_WORK = "MY_WORK"
        //        学霸宝贝
        const val STAR_PRODUCT = "STAR_PRODUCT"
        //        作业
        const val EXERCISE = "EXERCISE"
        //        课程报告
        const val LESSON_REPORT = "LESSON_REPORT"
        //        排行榜
        const val RANK_SHARE = "RANK_SHARE"
        //        活动推荐
        const val ACTIVITY_SHARE = "ACTIVITY_SHARE"
        //        网址推荐
        const val WEBSITE_SHARE = "WEBSITE_SHARE"
    }
}
