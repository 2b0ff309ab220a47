/*
 * Builds a share image from an IShareData value. The constructor inflates one ConstraintLayout,
 * and the init block fills it in place. It first sets the fields that every card has: avatar, QR
 * code, name, class, school name and school logo. It then branches on whether the data is
 * homework-finish data or ranking data to choose the background, title image and styled message
 * text. The layout must be declared before init because Kotlin runs property initializers and init
 * blocks in the order they are written. generate() only draws the already-filled layout into a
 * 1080×1920 bitmap, so every call renders the same content.
 */
package com.telrilio.commonlib.widget.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.telrilio.commonlib.R
import com.telrilio.commonlib.util.ZxingUtils
import com.telrilio.commonlib.widget.font.BoldTextView
import com.telrilio.commonlib.widget.font.FontTextView
import com.telrilio.commonlib.widget.share.bean.AudioFinishShareInfoBean
import com.telrilio.commonlib.widget.share.bean.DurationRankingShareInfoBean
import com.telrilio.commonlib.widget.share.bean.IHomeworkFinishShareData
import com.telrilio.commonlib.widget.share.bean.IRankingShareData
import com.telrilio.commonlib.widget.share.bean.IShareData
import com.telrilio.commonlib.widget.share.bean.ListenDurationRankingShareInfoBean
import com.telrilio.commonlib.widget.share.bean.PicbookReadFinishShareInfoBean
import com.telrilio.commonlib.widget.share.bean.ShareRankingShareInfoBean
import com.telrilio.commonlib.widget.share.bean.TaskRankingShareInfoBean
import com.telrilio.commonlib.widget.share.bean.TopicFinishShareInfoBean
import com.telrilio.commonlib.widget.share.bean.VideoDurationRankingShareInfoBean
import com.telrilio.commonlib.widget.share.bean.VideoFinishShareInfoBean
import com.melmemex.utils.BitmapUtil
import com.melmemex.utils.DrawViewUtil
import kotlin.math.ceil

/**
 * data is a plain constructor parameter, not a property, so it can only be read during init; after
 * construction the only state is the filled layout.
 */
class CommonShareView(private val context: Context, data: IShareData) {

    // 常量集合
    companion object {
        // 各个排行榜颜色
        val COLOR_LISTEN_DURATION = Color.parseColor("#9060FE")
        /**
         * Unlike the other colors, this one includes an explicit FF alpha byte, which parseColor
         * accepts in the #AARRGGBB form; the result is still fully opaque.
         */
        val COLOR_VIDEO_DURATION = Color.parseColor("#FFF96559")
        val COLOR_TASK = Color.parseColor("#28B5E6")
        val COLOR_SHARE = Color.parseColor("#FF527F")
        /**
         * Color.rgb always gives full alpha, so this is an opaque near-black used for names and
         * plain ranking text.
         */
        val COLOR_BLACK = Color.rgb(12, 13, 16)
    }

    // 分享内容的布局对象
    private val layout: ConstraintLayout = LayoutInflater.from(context).inflate(
        R.layout.comm_layout_finish_share_multiple, null, false
    ) as ConstraintLayout

    /*******************************************************************************************
     * 公开方法
     *******************************************************************************************/

    /**
     * 请求分享图片的Bitmap对象
     */
    fun generate(): Bitmap {
        // Renders the layout filled in by init at a fixed 1080×1920 size; the layout params set in
        // init are raw pixel values, so they are read against this output size.
        return DrawViewUtil.drawBitmap(getLayout(), 1080, 1920)
    }

    /**
     * 将透明度（0~1）应用到颜色的 RGB 部分
     */
    fun getColorWithAlpha(alpha: Float, baseColor: Int): Int {
        // Scales alpha to 0..255 and clamps it: 0.5 gives 127, 1.5 gives 382 clamped to 255, and
        // -0.2 gives -51 clamped to 0.
        val a = 255.coerceAtMost(0.coerceAtLeast((alpha * 255).toInt()))
        // Keeps only the low 24 RGB bits of baseColor and puts the new alpha in the top byte; the
        // two parts share no bits, so + acts like OR. For example, 0.5 with 0xFF9060FE gives
        // 0x7F9060FE.
        return (a shl 24) + (baseColor and 0xffffff)
    }

    /*******************************************************************************************
     * 私有方法
     *******************************************************************************************/

    // 初始化
    init {
        // icon
        BitmapUtil.getBitmapByUrl(data.avatarUrl)?.let { originalBitmap ->
            val bitmap = TransformationUtils.circleCrop(
                Glide.get(context).bitmapPool,
                originalBitmap,
                500,
                500
            )
            // The avatar is circle-cropped to a 500×500 bitmap before being set. If getBitmapByUrl
            // yields null, this block is skipped and the view keeps whatever the inflated layout
            // gave it.
            layout.findViewById<AppCompatImageView>(R.id.iv_avatar_share_multiple_layout)
                .setImageBitmap(bitmap)
        }

        // 分享内容
        val contentLayout =
            layout.findViewById<ConstraintLayout>(R.id.layout_share_content_share_multiple_layout)

        // 二维码
        layout.findViewById<AppCompatImageView>(R.id.iv_qrcode_share_multiple_layout).setImageBitmap(
            ZxingUtils.createQRCode(data.instWebsiteUrl, 250)
        )

        // name
        val tvName = layout.findViewById<BoldTextView>(R.id.tv_name_share_multiple_layout)
        // tvName is also needed by the ranking branch, which re-anchors the class label below it.
        tvName.text = data.displayName

        // title
        val ivTitle = layout.findViewById<AppCompatImageView>(R.id.iv_title_share_multiple_layout)

        // message
        val ftvMessage = layout.findViewById<FontTextView>(R.id.ftv_message_share_multiple_layout)

        // 班级 / 组
        val className = layout.findViewById<AppCompatTextView>(R.id.class_name_share_multiple_layout)
        // Names of up to 5 characters are shown as they are; longer ones are cut to their first 5
        // characters plus "...", so "ABCDEFG" becomes "ABCDE...".
        className.text = data.className.let { if (it.length <= 5) it else null }
                ?: "${
                    data.className.take(5)
                }..."
        // A single drawable becomes the class label background at the end of init. Its color is
        // set only inside the homework or ranking branch, so data of neither kind leaves it with
        // no fill color set.
        val greyStroke = GradientDrawable()
        greyStroke.cornerRadius = 50f
        // Drawable alpha 30 out of 255 (about 12%) keeps the fill faint, so the branch color shows
        // only as a light tint.
        greyStroke.alpha = 30

        // 学校名称
        val schoolName =
            layout.findViewById<AppCompatTextView>(R.id.tv_school_name_share_multiple_layout)
        // Uses setText rather than the text property; the displayed result is the same.
        schoolName.setText(data.schoolName)

        // 学校logo
        BitmapUtil.getBitmapByUrl(data.schoolLogoUrl)?.let { originalBitmap ->
            val bitmap = TransformationUtils.circleCrop(
                Glide.get(context).bitmapPool,
                originalBitmap,
                100 - 16,
                100 - 16
            )
            // The school logo is cropped to 84×84 (100 minus 16), much smaller than the 500×500
            // avatar.
            layout.findViewById<AppCompatImageView>(R.id.iv_school_logo_share_multiple_layout)
                .setImageBitmap(bitmap)
        }

        // 根据分享数据的类型，执行对应的数据处理
        if (data is IHomeworkFinishShareData) {
            // 白色背景
            greyStroke.setColor(Color.WHITE)

            // tips
            val ftvTips = layout.findViewById<FontTextView>(R.id.ftv_tips_share_multiple_layout)

            // Each subtype sets its own background, title and tips. The duration values are
            // divided by 60 and rounded up to whole "min", so 61 gives 2, 120 gives 2 and 0 gives
            // 0. A subtype not listed here leaves background, title and tips as inflated.
            when (data) {
                is PicbookReadFinishShareInfoBean -> {
                    // 背景
                    layout.setBackgroundResource(R.drawable.finish_share_picbook_bg)

                    // title
                    ivTitle.setImageResource(R.drawable.ranking_share_picbook_title)

                    // tips
                    ftvTips.text = "完成了${data.picbookName}"

                    // message
                    SpanUtils.with(ftvMessage).appendImage(
                        R.drawable.finish_share_picbook_message_icon,
                        SpanUtils.ALIGN_CENTER
                    ).append(" 阅读时长 ").append(
                        ceil(data.readDuration.toDouble() / 60).toInt().toString()
                    ).setFontSize(30, true).setBold().append("min").create()
                }

                is AudioFinishShareInfoBean -> {
                    // 背景
                    layout.setBackgroundResource(R.drawable.finish_share_listening_bg)

                    // title
                    ivTitle.setImageResource(R.drawable.finish_share_multiple_title)

                    // tips
                    ftvTips.text = "完成了今天的浸泡任务！"

                    // message
                    SpanUtils.with(ftvMessage).appendImage(
                        R.drawable.finish_share_audio_message_icon,
                        SpanUtils.ALIGN_CENTER
                    ).append(" 浸泡时长 ").append(
                        ceil(data.listeningDuration.toDouble() / 60).toInt()
                            .toString()
                    ).setFontSize(30, true).setBold().append("min").create()
                }

                is VideoFinishShareInfoBean -> {
                    // 背景
                    layout.setBackgroundResource(R.drawable.finish_share_video_bg)

                    // title
                    ivTitle.setImageResource(R.drawable.finish_share_multiple_title)

                    // tips
                    ftvTips.text = "完成了今天的视频学习！"

                    // message
                    SpanUtils.with(ftvMessage).appendImage(
                        R.drawable.finish_share_video_message_icon,
                        SpanUtils.ALIGN_CENTER
                    ).append(" 观看时长 ").append(
                        ceil(data.videoDuration.toDouble() / 60).toInt()
                            .toString()
                    ).setFontSize(30, true).setBold().append("min").create()
                }

                is TopicFinishShareInfoBean -> {
                    // 背景
                    layout.setBackgroundResource(R.drawable.finish_share_exercise_bg)

                    // title
                    ivTitle.setImageResource(R.drawable.finish_share_multiple_title)

                    // tips
                    ftvTips.text = "完成了今天的练习！"

                    // star
                    SpanUtils.with(ftvMessage).append("练习得分 ").apply {
                        // 全部星星
                        val starIds = mutableListOf<Int>().apply {
                            // Always builds exactly 3 star icons, whatever the value of star.
                            for (i in 1..3) {
                                val icon = when {
                                    // A star is full when its position is at most data.star: star
                                    // 2 gives full, full, empty; 0 or less gives all empty; more
                                    // than 3 gives all full.
                                    i <= data.star -> R.drawable.finish_share_topic_full_star
                                    else -> R.drawable.finish_share_topic_empty_star
                                }
                                // Collects resource ids first so the next loop can tell which icon
                                // is the last one.
                                add(icon)
                            }
                        }

                        // add
                        starIds.forEachIndexed { index, id ->
                            appendImage(id, SpanUtils.ALIGN_CENTER)
                            // Adds a space between icons but not after the last, so 3 stars get 2
                            // spaces.
                            if (index < starIds.lastIndex) append(" ")
                        }
                    }.create()
                }
            }
        } else if (data is IRankingShareData) {
            // 调整头像
            layout.findViewById<View>(R.id.iv_avatar_frame_share_multiple_layout).run {
                // Reassigning layoutParams, instead of only mutating them, makes the view request
                // a new layout; the avatar frame grows to 380×380 px for ranking cards.
                this.layoutParams = this.layoutParams.apply {
                    width = 380
                    height = 380
                }
            }

            // title
            ivTitle.run {
                // The ranking title images are shown at a fixed 444×144 px, replacing the inflated
                // size.
                this.layoutParams = this.layoutParams.apply {
                    width = 444
                    height = 144
                }
            }

            layout.findViewById<View>(R.id.space_title_share_multiple_layout).run {
                // The cast requires this view to be a direct child of a ConstraintLayout; any
                // other parent's params would throw ClassCastException.
                this.layoutParams = (this.layoutParams as ConstraintLayout.LayoutParams).apply {
                    bottomMargin = 92
                }
            }

            // 头像
            layout.findViewById<View>(R.id.iv_avatar_frame_share_multiple_layout).run {
                // This is the same avatar frame as the resize above and the same params object, so
                // both the 380×380 size and this top margin stay in effect.
                this.layoutParams = (this.layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = 130
                }
            }

            // 班级信息，置于名字下方并水平居中
            ConstraintSet().apply {
                // clone copies every child's current constraints, sizes and margins, including the
                // changes made just above. Applying the set therefore keeps those changes; cloning
                // before them would write the old values back.
                clone(layout)
                // The class label is placed 12 px below the name. Only its top, start and end
                // anchors are replaced, and other anchors from the XML stay.
                connect(className.id, ConstraintSet.TOP, tvName.id, ConstraintSet.BOTTOM, 12)
                connect(className.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                // Anchoring both start and end to the parent centres the label horizontally.
                connect(className.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                // Nothing moves until applyTo writes the set back into the layout's children.
                applyTo(layout)
            }

            // 名字使用黑色字体
            tvName.setTextColor(COLOR_BLACK)

            // 文本颜色
            var textColor = 0

            // 区分共享各个数据
            when (data) {
                is DurationRankingShareInfoBean -> {
                    // If the data is a DurationRankingShareInfoBean of neither listed subtype, no
                    // background is set and textColor stays 0, a fully transparent color. The
                    // accent text, label fill and label text would then be invisible.
                    when (data) {
                        is VideoDurationRankingShareInfoBean -> {
                            // 视频
                            layout.setBackgroundResource(R.drawable.ranking_share_duration_video_bg)

                            // textColor is reused below for the highlighted numbers, the label
                            // fill and the class text color.
                            textColor = COLOR_VIDEO_DURATION
                        }

                        is ListenDurationRankingShareInfoBean -> {
                            // 听读
                            layout.setBackgroundResource(R.drawable.ranking_share_duration_bg)

                            // Listening rankings use the purple accent for the same three places.
                            textColor = COLOR_LISTEN_DURATION
                        }
                    }

                    // title
                    ivTitle.setImageResource(R.drawable.ranking_share_duration_title)

                    // 数据显示
                    SpanUtils.with(ftvMessage).append(
                        "${data.cycle.cycleText}学习英语时长"
                    ).setForegroundColor(COLOR_BLACK)
                        .append(data.durationMin.toString()).setForegroundColor(textColor)
                        .append("分\n${data.range.rangeText}排名").setForegroundColor(COLOR_BLACK)
                        .apply {
                            // Each SpanUtils setForegroundColor styles the segment appended just
                            // before it. With ranking 3, the text reads "第3名" and only the 3 gets
                            // the accent color; with a null ranking, "未上榜" is shown entirely in
                            // the accent color.
                            if (data.ranking != null) {
                                append("第").setForegroundColor(COLOR_BLACK)
                                    .append(data.ranking.toString()).setForegroundColor(textColor)
                                    .append("名").setForegroundColor(COLOR_BLACK)
                            } else {
                                append("未上榜").setForegroundColor(textColor)
                            }
                        }.append("\n打败了${data.range.rangeSelfText}")
                        .setForegroundColor(COLOR_BLACK)
                        .append("${data.exceedPercent}%").setForegroundColor(textColor)
                        .append("的同学").setForegroundColor(COLOR_BLACK)
                        .create()
                }

                is TaskRankingShareInfoBean -> {
                    // 任务
                    layout.setBackgroundResource(R.drawable.ranking_share_task_bg)

                    // title
                    ivTitle.setImageResource(R.drawable.ranking_share_task_title)

                    // text color
                    textColor = COLOR_TASK

                    // 数据显示
                    SpanUtils.with(ftvMessage).append(
                        "${data.cycle.cycleText}完成学习"
                    ).setForegroundColor(COLOR_BLACK)
                        .append(data.count.toString()).setForegroundColor(textColor)
                        .append("次\n${data.range.rangeText}排名").setForegroundColor(COLOR_BLACK)
                        .apply {
                            // Same null-ranking handling as the duration branch, but the count is
                            // labelled "次" and the accent is the task color.
                            if (data.ranking != null) {
                                append("第").setForegroundColor(COLOR_BLACK)
                                    .append(data.ranking.toString()).setForegroundColor(textColor)
                                    .append("名").setForegroundColor(COLOR_BLACK)
                            } else {
                                append("未上榜").setForegroundColor(textColor)
                            }
                        }.append("\n打败了${data.range.rangeSelfText}")
                        .setForegroundColor(COLOR_BLACK)
                        .append("${data.exceedPercent}%").setForegroundColor(textColor)
                        .append("的同学").setForegroundColor(COLOR_BLACK)
                        .create()
                }

                is ShareRankingShareInfoBean -> {
                    // 分享
                    layout.setBackgroundResource(R.drawable.ranking_share_share_bg)

                    // title
                    ivTitle.setImageResource(R.drawable.ranking_share_share_title)

                    // text color
                    textColor = COLOR_SHARE

                    // 数据显示
                    SpanUtils.with(ftvMessage).append(
                        "${data.cycle.cycleText}分享内容"
                    ).setForegroundColor(COLOR_BLACK)
                        .append(data.count.toString()).setForegroundColor(textColor)
                        .append("次\n${data.range.rangeText}排名").setForegroundColor(COLOR_BLACK)
                        .apply {
                            // Same null-ranking handling again, using the share accent color.
                            if (data.ranking != null) {
                                append("第").setForegroundColor(COLOR_BLACK)
                                    .append(data.ranking.toString()).setForegroundColor(textColor)
                                    .append("名").setForegroundColor(COLOR_BLACK)
                            } else {
                                append("未上榜").setForegroundColor(textColor)
                            }
                        }.append("\n打败了${data.range.rangeSelfText}")
                        .setForegroundColor(COLOR_BLACK)
                        .append("${data.exceedPercent}%").setForegroundColor(textColor)
                        .append("的同学").setForegroundColor(COLOR_BLACK)
                        .create()
                }
            }

            // 设置背景颜色
            greyStroke.setColor(textColor)

            // 班级文本颜色
            className.setTextColor(textColor)
        }

        // 班级名称背景
        className.background = greyStroke
    }

    /**
     * Returns the one layout instance built at construction; generate draws this same object on
     * every call.
     */
    private fun getLayout(): View = layout
}
