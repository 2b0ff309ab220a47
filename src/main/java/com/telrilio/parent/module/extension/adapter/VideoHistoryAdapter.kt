/*
 * Lists video watch history entries. The adapter makes one holder per row from the history item
 * layout. The holder finds its image and three text views in init, and in bind it loads the cover
 * with rounded corners and fills in the episode, series and season text from a
 * VideoWatchHistoryBean.
 */
package com.telrilio.parent.module.extension.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.bean.VideoWatchHistoryBean
import com.telrilio.parent.utils.loadRound
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

class VideoHistoryAdapter :
    BaseRecyclerAdapter<VideoWatchHistoryBean, VideoHistoryAdapter.VideoHistoryViewHolder>() {

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): VideoHistoryViewHolder {
        return VideoHistoryViewHolder(R.layout.item_video_history, parent)
    }

    class VideoHistoryViewHolder(resId: Int, parent: ViewGroup) :
        BaseViewHolder<VideoWatchHistoryBean>(resId, parent) {
        lateinit var ivWatchHistoryAlbum: ImageView
        lateinit var tvEpisodeName: TextView
        lateinit var tvSeriesName: TextView
        lateinit var tvSeasonName: TextView

        override fun init(context: Context) {
            ivWatchHistoryAlbum = itemView.findViewById(R.id.iv_video_history_album)
            tvEpisodeName = itemView.findViewById(R.id.tv_episode_name)
            tvSeriesName = itemView.findViewById(R.id.tv_series_name)
            tvSeasonName = itemView.findViewById(R.id.tv_season_name)
        }

        override fun bind(item: VideoWatchHistoryBean, position: Int) {
            super.bind(item, position)
            // A null cover URL becomes an empty string. The null argument and the corner3
            // dimension resource are passed to loadRound along with it.
            ivWatchHistoryAlbum.loadRound(item.coverUrl ?: "", null, R.dimen.corner3)

            tvEpisodeName.text = item.name
            tvSeriesName.text = item.seriesName
            // The season line joins seasonName, a space and the episode number between 第 and 集, so
            // season name S with sortNo 2 shows S 第2集.
            tvSeasonName.text = item.seasonName + " 第" + item.sortNo + "集"
        }
    }
}
