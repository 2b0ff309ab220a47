/*
 * Renders one play-list row and restyles it on every bind, based on whether the row's item is the
 * current media and whether the list is enabled. The adapter passes the current media and the
 * enabled flag into bind. Enabled rows show either a highlighted row with a playing animation or a
 * plain static icon. Disabled rows always show the disabled icon with no animation.
 */
package com.telrilio.parent.study.video

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.telrilio.parent.study.R
import com.telrilio.parent.study.media.BaseMedia
import com.telrilio.parent.study.media.PlayListAdapter
import com.melmemex.utils.changeVisible

class VideoPlayListViewHolder(resId: Int, parent: ViewGroup) :
    PlayListAdapter.BasePlayListViewHolder(resId, parent) {

    /**
     * Both colors are resolved once per holder, so repeated binds reuse the same color ints.
     */
    private val selectColor = ContextCompat.getColor(context, R.color.colorPrimary)
    private val disableColor = ContextCompat.getColor(context, R.color.white_49)

    override fun bind(item: BaseMedia, position: Int, currentMedia: BaseMedia?, isEnable: Boolean) {
        super.bind(item, position, currentMedia, isEnable)

        // Compared with equals(), so a null currentMedia leaves every row unchecked.
        val isChecked = item == currentMedia

        itemView.findViewById<TextView>(R.id.study_iv_video_name).text = item.mediaName
        if (isEnable) {
            if (isChecked) {
                itemView.findViewById<TextView>(R.id.study_iv_video_name).setTextColor(selectColor)
                // Translucent white background marks the selected row; the other branches reset it
                // to transparent.
                itemView.background = ColorDrawable(Color.parseColor("#2EFFFFFF"))
                itemView.findViewById<LottieAnimationView>(R.id.study_lottie_video_playing).playAnimation()
                // The static icon is hidden for the checked row below, so its drawable is cleared
                // rather than kept.
                itemView.findViewById<ImageView>(R.id.study_video_iv_normal).setImageDrawable(null)
            } else {
                itemView.findViewById<TextView>(R.id.study_iv_video_name).setTextColor(Color.WHITE)
                itemView.background = ColorDrawable(Color.TRANSPARENT)
                itemView.findViewById<ImageView>(R.id.study_video_iv_normal).setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.study_video_ic_video
                    )
                )

                // Holders are recycled, so a row that was playing before must have its animation
                // stopped here.
                itemView.findViewById<LottieAnimationView>(R.id.study_lottie_video_playing).cancelAnimation()
            }
            // Exactly one of the animation container and the static icon is visible for an enabled
            // row.
            itemView.findViewById<FrameLayout>(R.id.study_layout_lottie_video_playing).changeVisible(isChecked)
            itemView.findViewById<ImageView>(R.id.study_video_iv_normal).changeVisible(isChecked.not())
        } else {
            // Resets every property the enabled branch may have set, because this holder could
            // have shown a checked row before.
            itemView.findViewById<LottieAnimationView>(R.id.study_lottie_video_playing).cancelAnimation()
            itemView.findViewById<TextView>(R.id.study_iv_video_name).setTextColor(disableColor)
            itemView.findViewById<FrameLayout>(R.id.study_layout_lottie_video_playing).changeVisible(false)
            itemView.findViewById<ImageView>(R.id.study_video_iv_normal).changeVisible(true)
            itemView.findViewById<ImageView>(R.id.study_video_iv_normal).setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.study_video_ic_video_disable
                )
            )
            itemView.background = ColorDrawable(Color.TRANSPARENT)
        }
    }
}
