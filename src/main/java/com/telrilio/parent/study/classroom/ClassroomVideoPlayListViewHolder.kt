/*
 * Binds one row of a classroom video play list. It shows the media name and picks an icon and a
 * text color from two inputs: whether the list is enabled, and whether this item is the current
 * media. A disabled row gets the gray icon and color whether or not it is selected. An enabled row
 * shows the playing icon and the accent color only for the selected item.
 */
package com.telrilio.parent.study.classroom

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.telrilio.parent.study.R
import com.telrilio.parent.study.media.BaseMedia
import com.telrilio.parent.study.media.PlayListAdapter

class ClassroomVideoPlayListViewHolder(resId: Int, parent: ViewGroup) : PlayListAdapter.BasePlayListViewHolder(resId, parent) {
    /**
     * The three colors are parsed once for each holder, not on every bind.
     */
    private val selectColor: Int = Color.parseColor("#7889FF")
    private val normalColor: Int = Color.parseColor("#666A72")
    private val disableColor: Int = Color.parseColor("#C3C2C2")
    override fun bind(item: BaseMedia, position: Int, currentMedia: BaseMedia?, isEnable: Boolean) {
        // The base class binds first, so the name, icon and color set below override anything it
        // sets.
        super.bind(item, position, currentMedia, isEnable)
        // Uses equality; a null currentMedia leaves every row unselected.
        val isSelect = item == currentMedia
        itemView.findViewById<TextView>(R.id.study_iv_video_name).text = item.mediaName
        if (isEnable) {
            if (isSelect) {
                itemView.findViewById<ImageView>(R.id.study_video_iv_normal).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.study_classroom_ic_video_playing))
                itemView.findViewById<TextView>(R.id.study_iv_video_name).setTextColor(selectColor)
            } else {
                itemView.findViewById<ImageView>(R.id.study_video_iv_normal).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.study_classroom_ic_video_normal))
                itemView.findViewById<TextView>(R.id.study_iv_video_name).setTextColor(normalColor)
            }
        } else {
            // The disabled state takes priority over selection.
            itemView.findViewById<TextView>(R.id.study_iv_video_name).setTextColor(disableColor)
            itemView.findViewById<ImageView>(R.id.study_video_iv_normal).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.study_classroom_ic_video_disable))
        }
    }
}
