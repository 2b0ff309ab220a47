/*
 * Drives a list of episode rows in which the row whose episodeId equals currentVideoEpisodeId is
 * drawn as selected, showing a Lottie animation in place of its sort number. Every bind reads two
 * pieces of state, the current id and isPlaying. updateCurrentEpisode changes the current row and
 * rebinds the whole list, while updatePlaying rebinds only the current row. The plain setters
 * change state without any refresh, so rows show the change only after their next bind.
 */
package com.telrilio.parent.module.extension.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.bean.VideoEpisodeBean
import com.melmemex.utils.switchVisible
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

class VideoPlayingEpisodeAdapter(private var currentVideoEpisodeId: Int? = null,
                                 private var isPlaying: Boolean = false):BaseRecyclerAdapter<VideoEpisodeBean,
        VideoPlayingEpisodeAdapter.VideoSeasonViewHolder>() {

    fun getCurrentVideoEpisodeId(): Int? = currentVideoEpisodeId

    /**
     * Does not notify the adapter, so visible rows keep the old highlight until they are rebound.
     */
    fun setCurrentVideoEpisodeId(currentVideoEpisodeId: Int?) {
        this.currentVideoEpisodeId = currentVideoEpisodeId
    }

    fun isPlaying(): Boolean = isPlaying

    fun setPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
    }

    override fun onViewHolderCreate(parent: ViewGroup?, viewType: Int): VideoSeasonViewHolder =
        VideoSeasonViewHolder(R.layout.item_video_playing_episode, parent)

    /**
     * The whole list is rebound because the previous row's position is not kept and that row's
     * animation must be hidden. A new episode is assumed to start playing. Passing the current id
     * again changes nothing, including isPlaying.
     */
    fun updateCurrentEpisode(videoEpisodeId: Int) {
        if (currentVideoEpisodeId != videoEpisodeId) {
            currentVideoEpisodeId = videoEpisodeId
            isPlaying = true
            notifyDataSetChanged()
        }
    }

    fun updatePlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        // Example: with episode ids 5, 7, 9 and a current id of 7, position is 1. A current id
        // missing from the list gives -1, and no row is refreshed.
        val position = data?.indexOfFirst {
            it.episodeId == currentVideoEpisodeId
        }
        // Nothing to refresh when there is no data
        position?.takeIf { it >= 0 }?.let { notifyItemChanged(it) }
    }

    inner class VideoSeasonViewHolder(resId: Int, parent: ViewGroup?) : BaseViewHolder<VideoEpisodeBean>(resId, parent) {
        lateinit var item_layout_episode: RelativeLayout
        lateinit var lav_video_playing: LottieAnimationView
        lateinit var tv_episode_name: TextView

        override fun init(context: Context?) {
            super.init(context)
            item_layout_episode = itemView.findViewById(R.id.layout_episode)
            lav_video_playing = itemView.findViewById(R.id.lav_video_playing)
            tv_episode_name = itemView.findViewById(R.id.tv_episode_name)
        }

        @SuppressLint("SetTextI18n")
        override fun bind(item: VideoEpisodeBean, position: Int) {
            super.bind(item, position)
            val seasonId = item.episodeId
            // Non-current rows cancel the animation because a recycled holder may still be running
            // it from when it showed the current row.
            if (currentVideoEpisodeId == null || seasonId != currentVideoEpisodeId) {
                item_layout_episode.isSelected = false
                lav_video_playing.switchVisible(false)
                tv_episode_name.switchVisible(true)
                lav_video_playing.cancelAnimation()
            } else {
                item_layout_episode.isSelected = true
                lav_video_playing.switchVisible(true)
                tv_episode_name.switchVisible(false)
                if (isPlaying) lav_video_playing.playAnimation()
                else lav_video_playing.pauseAnimation()
            }
            tv_episode_name.text = item.sortNo.toString()
        }
    }
}
