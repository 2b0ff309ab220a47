/*
 * Renders each TaskItem as a row with its Chinese and English mode names, a star rating and an
 * icon chosen by mode. The rating bar is laid out only when the item has a fullStar value, and the
 * icon is tinted gray while the task is locked. Holders are recycled, so every branch sets its
 * view state explicitly.
 */
package com.telrilio.parent.module.university

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.parent.R
import com.telrilio.parent.module.university.bean.TaskItem
import per.wsj.library.AndRatingBar

class PartAdapter : BaseQuickAdapter<TaskItem, BaseViewHolder>(R.layout.university_item_part) {

    override fun convert(holder: BaseViewHolder, item: TaskItem) {
        holder.setText(R.id.university_tv_part_name_cn, item.modeName)
        holder.setText(R.id.university_tv_part_name, item.modeEnName)
        holder.getView<AndRatingBar>(R.id.university_ratingbar).run {
            // INVISIBLE hides the bar but keeps its space, so rows keep the same layout with or
            // without a rating.
            visibility = if (item.fullStar == null) View.INVISIBLE else View.VISIBLE
            // A null fullStar gives zero stars and a null star gives a rating of 0; for example, a
            // fullStar of 3 with a star of 2 shows two of three stars filled.
            numStars = item.fullStar?.toInt() ?: 0
            rating = item.star ?: 0f
        }
        holder.getView<ImageView>(R.id.university_task_icon).run {
            setImageResource(getModeDrawableRes(item))
            if (item.isUnLock) {
                // A transparent filter clears the gray tint that a recycled holder may still carry
                // from a locked item.
                setColorFilter(Color.TRANSPARENT)
            } else {
                setColorFilter(ContextCompat.getColor(this@PartAdapter.context, R.color.gray_color))
            }
        }
    }

    /**
     * Maps the mode string to an icon; both prep modes share one drawable, and an unlisted or null
     * mode falls back to the default circle.
     */
    private fun getModeDrawableRes(item: TaskItem) = when (item.mode) {
        "KNOWLEDGE_SUMMARIES" -> R.drawable.ic_university_knowledge_summaries
        "PREP_MATERIAL_INPUT", "PREP_MATERIAL_ACTIVATION" -> R.drawable.ic_university_class_prepare
        "PRACTICE_MIND_MAP" -> R.drawable.ic_university_practice_mindmap
        "ROLE_PLAY" -> R.drawable.ic_university_role_play
        "EXTENSIVE_PRACTICE" -> R.drawable.ic_university_extensive_practice
        "SHADOWING_EXERCISE" -> R.drawable.ic_university_shadowing_exercise
        "VIDEO_UPLOAD" -> R.drawable.ic_university_video_upload
        else -> R.drawable.bg_player_default_circle
    }
}
