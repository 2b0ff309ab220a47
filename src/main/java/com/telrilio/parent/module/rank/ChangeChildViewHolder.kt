/*
 * Shows one title image per string item in a rank list. Each item is a category key that is mapped
 * to a drawable, and a null or unknown key leaves the image empty.
 */
package com.telrilio.parent.module.rank

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

import com.telrilio.parent.R
import com.melmemex.widget.recycler.BaseViewHolder

class ChangeChildViewHolder(@LayoutRes resId: Int, parent: ViewGroup) : BaseViewHolder<String>(resId, parent) {

    override fun bind(item: String?, position: Int) {
        super.bind(item, position)

        // The view is looked up again on every bind rather than cached.
        val ivTitle = itemView.findViewById<ImageView>(R.id.rank_main_iv_rank)

        ivTitle.setImageDrawable(context.getDrawableByCategory(item))
    }

    /**
     * Keys must match exactly, case included: "videoTime" matches, but "videotime" falls to else
     * and returns null, which setImageDrawable shows as no image.
     */
    private fun Context.getDrawableByCategory(category: String?): Drawable? =
        when (category) {
            //学习时长
            "learningtime" -> ContextCompat.getDrawable(this, R.drawable.rank_main_study_time)
            //分享排行
            "timesofshare" -> ContextCompat.getDrawable(this, R.drawable.rank_main_share_count)
            //作业数量
            "timesofhomework" -> ContextCompat.getDrawable(this, R.drawable.rank_main_homework_count)
            //绘本视频时长
            "videoTime" -> ContextCompat.getDrawable(this, R.drawable.rank_main_video_time)
            //练习次数
            "timesofrecord" -> ContextCompat.getDrawable(this, R.drawable.rank_main_record_time2)
            else -> null
        }
}
