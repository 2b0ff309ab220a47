/*
 * Shows the episodes of a video as a list and outlines the current one with a stroke around its
 * cover. The adapter holds currentVideoEpisodeId. Because the holder is an inner class, each bind
 * reads that shared value directly, and updateCurrentEpisode changes it and redraws every row.
 */
package com.telrilio.parent.module.extension.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.google.android.material.imageview.ShapeableImageView
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.bean.VideoEpisodeBean
import com.telrilio.parent.utils.loadImage
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

/**
 * currentVideoEpisodeId starts as null unless one is passed in, and while it is null no row gets a
 * stroke.
 */
class VideoEpisodeInnerAdapter(var currentVideoEpisodeId: Int? = null) :
    BaseRecyclerAdapter<VideoEpisodeBean, VideoEpisodeInnerAdapter.VideoHistoryViewHolder>() {

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): VideoHistoryViewHolder {
        return VideoHistoryViewHolder(R.layout.item_video_episode_inner, parent)
    }

    fun updateCurrentEpisode(videoEpisodeId: Int) {
        // The list is redrawn only when the id actually changes: moving from 5 to 6 refreshes,
        // while calling again with 6 does nothing.
        if (currentVideoEpisodeId == null || currentVideoEpisodeId != videoEpisodeId){
            currentVideoEpisodeId = videoEpisodeId
            notifyDataSetChanged()
        }
    }

    inner class VideoHistoryViewHolder(resId: Int, parent: ViewGroup) :
        BaseViewHolder<VideoEpisodeBean>(resId, parent) {
        lateinit var ivEpisodeAlbum: ShapeableImageView
        lateinit var tvEpisodeName: TextView
        override fun init(context: Context) {
            ivEpisodeAlbum = itemView.findViewById(R.id.iv_video_episode_album_inner)
            tvEpisodeName = itemView.findViewById(R.id.tv_video_episode_name_inner)
        }


        override fun bind(item: VideoEpisodeBean, position: Int) {
            super.bind(item, position)
            val videoEpisodeId = item.episodeId
            // Only the row whose episodeId matches the current id gets a 1 dp stroke. Every other
            // row is reset to zero width because holders are reused.
            if (currentVideoEpisodeId == null || videoEpisodeId != currentVideoEpisodeId){
                ivEpisodeAlbum.strokeWidth = 0f
            }else{
                ivEpisodeAlbum.strokeWidth = ConvertUtils.dp2px(1f).toFloat()
            }
            ivEpisodeAlbum.loadImage(item.coverUrl, R.drawable.ic_placeholder_common)
            // The title places sortNo between 第 and 集, so a sortNo of 4 gives 第4集.
            tvEpisodeName.text = "第" + item.sortNo +"集"
        }
    }
}
