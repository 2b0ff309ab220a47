/*
 * Shows season names as a list in which the season matching currentVideoSeasonId is marked
 * selected and coloured differently. The current id is the only shared state. updateCurrentSeason
 * changes it and rebinds every row, and bind reads it to pick each row's look.
 */
package com.telrilio.parent.module.extension.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.bean.VideoSeasonBean
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

class VideoPlayingSeasonAdapter(private var currentVideoSeasonId: Int? = null) :
    BaseRecyclerAdapter<VideoSeasonBean,
        VideoPlayingSeasonAdapter.VideoSeasonViewHolder>() {

    override fun onViewHolderCreate(parent: ViewGroup?, viewType: Int): VideoSeasonViewHolder =
        VideoSeasonViewHolder(R.layout.item_video_playing_season, parent)

    /**
     * Rebinding all rows clears the old selection as well as setting the new one. An unchanged id
     * triggers no refresh.
     */
    fun updateCurrentSeason(videoSeasonId: Int) {
        if (currentVideoSeasonId != videoSeasonId) {
            currentVideoSeasonId = videoSeasonId
            notifyDataSetChanged()
        }
    }

    /**
     * Declared inner so that bind can read the adapter's current season id.
     */
    inner class VideoSeasonViewHolder(resId: Int, parent: ViewGroup?) : BaseViewHolder<VideoSeasonBean>(resId, parent) {
        lateinit var item_layout_seasen: RelativeLayout
        lateinit var tv_season_name: TextView

        override fun init(context: Context?) {
            super.init(context)
            item_layout_seasen = itemView.findViewById(R.id.layout_seasen)
            tv_season_name = itemView.findViewById(R.id.tv_season_name)
        }

        override fun bind(item: VideoSeasonBean, position: Int) {
            super.bind(item, position)
            val seasonId = item.seasonId
            // A null current id matches no row, so while no season is chosen every row uses the
            // unselected text_second colour.
            if (currentVideoSeasonId == null || currentVideoSeasonId != seasonId) {
                item_layout_seasen.isSelected = false
                tv_season_name.setTextColor(ContextCompat.getColor(context, R.color.text_second))
            } else {
                item_layout_seasen.isSelected = true
                tv_season_name.setTextColor(ContextCompat.getColor(context, R.color.yellow_dark))
            }
            tv_season_name.text = item.name
        }
    }
}
