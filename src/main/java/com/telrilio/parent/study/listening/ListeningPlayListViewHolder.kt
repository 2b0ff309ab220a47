/*
 * Renders one row of the listening play list: a one-based number, a cover, the name and a
 * formatted duration, then text colours and an animated indicator chosen by whether the row is
 * enabled and is the current item. init must run before bind, because bind writes to lateinit view
 * fields that only init assigns; reading one too early throws. The three resource colours are
 * resolved once per holder, while the name uses fixed ARGB values. Every row loads the same cover
 * URL held by MusicServiceManager rather than a cover taken from the item.
 */
package com.telrilio.parent.study.listening

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.imageview.ShapeableImageView
import com.telrilio.commonlib.ext.loadImage
import com.telrilio.parent.study.R
import com.telrilio.parent.study.listening.music.MusicServiceManager
import com.telrilio.parent.study.listening.music.milliSecondToTime
import com.telrilio.parent.study.media.BaseMedia
import com.telrilio.parent.study.media.PlayListAdapter
import com.melmemex.utils.switchVisible

/**
 * 播放列表ViewHolder
 */
class ListeningPlayListViewHolder(resId: Int, parent: ViewGroup) :
    PlayListAdapter.BasePlayListViewHolder(resId, parent) {
    /**
     * Assigned in init; accessing any of these before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var study_item_listening_list_dialog_tv_no: TextView
    private lateinit var study_item_listening_list_dialog_iv_cover: ShapeableImageView
    private lateinit var study_item_listening_list_dialog_tv_name: TextView
    private lateinit var study_item_listening_list_dialog_tv_duration: TextView
    private lateinit var study_item_listening_list_dialog_state_lav: LottieAnimationView


    /**
     * Read when the holder is constructed, using the context provided by the base holder.
     */
    private val selectColor: Int =
        ContextCompat.getColor(context, R.color.study_listening_audio_selected)
    private val normalColor: Int =
        ContextCompat.getColor(context, R.color.study_listening_audio_normal)
    private val disableColor: Int =
        ContextCompat.getColor(context, R.color.study_listening_audio_disabled)

    override fun init(context: Context) {
        study_item_listening_list_dialog_tv_no =
            itemView.findViewById(R.id.study_item_listening_list_dialog_tv_no)
        study_item_listening_list_dialog_iv_cover =
            itemView.findViewById(R.id.study_item_listening_list_dialog_iv_cover)
        study_item_listening_list_dialog_tv_name =
            itemView.findViewById(R.id.study_item_listening_list_dialog_tv_name)
        study_item_listening_list_dialog_tv_duration =
            itemView.findViewById(R.id.study_item_listening_list_dialog_tv_duration)
        study_item_listening_list_dialog_state_lav =
            itemView.findViewById(R.id.study_item_listening_list_dialog_state_lav)
    }

    override fun bind(
        item: BaseMedia,
        position: Int,
        currentMedia: BaseMedia?,
        isEnable: Boolean
    ) {
        super.bind(item, position, currentMedia, isEnable)

        // Compares with equals, so the result depends on BaseMedia's equality; the dialog takes
        // currentMedia from the adapter's own data, so the same instance matches.
        val isCurrent = item == currentMedia

        // position is zero-based, so the first row shows 1.
        study_item_listening_list_dialog_tv_no.text = (position + 1).toString()
        study_item_listening_list_dialog_iv_cover.loadImage(MusicServiceManager.mCoverUrl)
        study_item_listening_list_dialog_tv_name.text = item.mediaName
        study_item_listening_list_dialog_tv_duration.text =
            milliSecondToTime(item.mediaDuration)

        // Disabled takes priority over current: a current row that is disabled gets the dimmed
        // colours and no animation.
        if (isEnable) {
            if (isCurrent) {
                study_item_listening_list_dialog_tv_no.setTextColor(selectColor)
                study_item_listening_list_dialog_tv_name.setTextColor(selectColor)
                study_item_listening_list_dialog_tv_duration.setTextColor(selectColor)

                study_item_listening_list_dialog_state_lav.switchVisible(true)
                // The indicator is visible and animating only for an enabled current row.
                study_item_listening_list_dialog_state_lav.playAnimation()
            } else {
                study_item_listening_list_dialog_tv_no.setTextColor(normalColor)
                // The name uses a fixed near-black colour instead of normalColor; the disabled
                // branch uses the same RGB with alpha 0x66, about 40% opacity.
                study_item_listening_list_dialog_tv_name.setTextColor(
                    Color.parseColor("#FF0D0C11")
                )
                study_item_listening_list_dialog_tv_duration.setTextColor(normalColor)

                study_item_listening_list_dialog_state_lav.switchVisible(false)
                // Holders are recycled, so without this cancel a holder that last showed the
                // current row would keep animating on another item.
                study_item_listening_list_dialog_state_lav.cancelAnimation()
            }
        } else {
            study_item_listening_list_dialog_tv_no.setTextColor(disableColor)
            study_item_listening_list_dialog_tv_name.setTextColor(
                Color.parseColor("#660D0C11")
            )
            study_item_listening_list_dialog_tv_duration.setTextColor(disableColor)

            study_item_listening_list_dialog_state_lav.switchVisible(false)
            study_item_listening_list_dialog_state_lav.cancelAnimation()
        }
    }
}
