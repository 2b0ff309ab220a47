/*
 * Category-driven helpers for rank screens: a color per category, the score text for a row, the
 * share-module type and avatar loading. parseDataFormatByRankCategory calls getColorByRankCategory
 * for the share count, so both must agree on the category keys.
 */
package com.telrilio.parent.module.rank

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SpanUtils
import com.telrilio.commonlib.user.Gender
import com.telrilio.parent.R
import com.telrilio.parent.module.rank.bean.RankInfo
import com.telrilio.parent.utils.loadHeadImgByChild

/**
 * Record and homework counts share cyan; the share count and any null or unknown key fall back to
 * pink.
 */
fun getColorByRankCategory(context: Context, @RankCategory rankCategory: String?):Int{
    return when(rankCategory){
        RankCategory.RECORD_COUNT -> {
            //录音次数
            ContextCompat.getColor(context, R.color.color_rank_cyan)
        }
        RankCategory.LISTENING_TIME -> {
            //练习时长
            ContextCompat.getColor(context,R.color.color_rank_purple)
        }
        RankCategory.HOMEWORK_COUNT -> {
            //学习次数
            ContextCompat.getColor(context,R.color.color_rank_cyan)
        }
        RankCategory.VIDEO_TIME -> {
            //看视频时长
            ContextCompat.getColor(context, R.color.color_rank_video_time)
        }
        RankCategory.SHARE_COUNT -> {
            //分享次数
            ContextCompat.getColor(context, R.color.color_rank_pink)
        }
        else -> {
            ContextCompat.getColor(context, R.color.color_rank_pink)
        }
    }
}

/**
 * Writes styled text straight into this TextView; a null rankInfo shows 0, and isTop3 adds a label
 * before the number.
 */
fun TextView.parseDataFormatByRankCategory(context: Context, rankInfo:RankInfo?, @RankCategory rankCategory: String?, isTop3: Boolean = false){
    when(rankCategory){
        // Both count categories read count and, on top-three rows, get the same recording-count
        // label.
        RankCategory.RECORD_COUNT, RankCategory.HOMEWORK_COUNT -> {
            //录音次数、作业排行榜
            SpanUtils.with(this)
                .append(if(isTop3) "录音次数：" else "")
                .append("${rankInfo?.count?:0}")
                .create()
        }
        // Both time categories show durationMin as a bare number with no unit.
        RankCategory.LISTENING_TIME, RankCategory.VIDEO_TIME -> {
            //练习时长排行，看视频时长
            SpanUtils.with(this)
                .append(if(isTop3) "学习时长：" else "")
                .append("${rankInfo?.durationMin?:0}")
                .create()
        }
        // SpanUtils styles the segment appended just before setForegroundColor, so only the number
        // is colored: a count of 12 renders 分享12次 with 12 in pink.
        RankCategory.SHARE_COUNT -> {
            //分享次数
            SpanUtils.with(this)
                .append("分享")
                .append("${rankInfo?.count?:0}")
                .setForegroundColor(getColorByRankCategory(context, rankCategory))
                .append("次")
                .create()
        }
        else -> {
            // An unknown category leaves the view empty rather than keeping its earlier text.
            text = null
        }
    }
}

/**
 * 根据[rankCategory]值转换成分享模块需要的shareType
 */
fun parseShareTypeByRankCategory(@RankCategory rankCategory: String):String{
    // RECORD_COUNT, SHARE_COUNT and any other key all map to RANK_SHARE.
    return when(rankCategory){
        RankCategory.HOMEWORK_COUNT -> {
            "RANK_HOMEWORK"
        }
        RankCategory.LISTENING_TIME -> {
            "RANK_DURATION"
        }
        RankCategory.VIDEO_TIME -> {
            "VIDEO_DURATION"
        }
        else -> "RANK_SHARE"
    }
}

fun loadAvatar(imageView: ImageView, avatarUrl: String?,genderStr:String?){
    imageView.loadHeadImgByChild(avatarUrl, Gender.parse(genderStr), null, 0)
}
