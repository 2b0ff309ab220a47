/*
 * Builds one card per season, showing a rounded cover image, the season name and an episode count
 * over a mask view. The adapter keeps no state of its own, and each card depends only on its
 * VideoSeasonBean. For that reason the holder is a nested class rather than an inner one.
 */
package com.telrilio.parent.module.extension.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.bean.VideoSeasonBean
import com.telrilio.parent.utils.loadRound
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

class VideoSeasonAdapter : BaseRecyclerAdapter<VideoSeasonBean, VideoSeasonAdapter.VideoSeasonViewHolder>() {

    override fun onViewHolderCreate(parent: ViewGroup?, viewType: Int): VideoSeasonViewHolder =
        VideoSeasonViewHolder(R.layout.item_extension_cartoon_item, parent)

    class VideoSeasonViewHolder(resId: Int, parent: ViewGroup?) :
        BaseViewHolder<VideoSeasonBean>(resId, parent) {

        lateinit var ivExtensionCartoonItemAlbum: ImageView
        lateinit var tvExtensionCartoonItemName: TextView
        lateinit var viewExtensionMaskItemEpisodeCount: View
        lateinit var ivExtensionCartoonItemEpisodeCount: TextView
        override fun init(context: Context?) {
            super.init(context)
            ivExtensionCartoonItemAlbum = itemView.findViewById(R.id.iv_extension_cartoon_item_album)
            tvExtensionCartoonItemName = itemView.findViewById(R.id.tv_extension_cartoon_item_name)
            viewExtensionMaskItemEpisodeCount = itemView.findViewById(R.id.view_mask_item_episodeCount)
            ivExtensionCartoonItemEpisodeCount =itemView.findViewById(R.id.tv_extension_cartoon_item_episodeCount)
        }

        override fun bind(item: VideoSeasonBean, position: Int) {
            super.bind(item, position)
            // A null cover URL becomes an empty string so that loadRound always receives a value.
            // The placeholder drawable and the corner12 dimension are passed along with it.
            ivExtensionCartoonItemAlbum.loadRound(item.coverUrl ?: "",
                R.drawable.ic_placeholder_common,
                R.dimen.corner12)
            tvExtensionCartoonItemName.text = item.name
            // The mask is set visible on every bind, so a recycled card never keeps a hidden mask.
            viewExtensionMaskItemEpisodeCount.setVisibility(View.VISIBLE)
            // The count is inserted into a fixed, untranslated label template.
            ivExtensionCartoonItemEpisodeCount.text = "共${item.episodeCount}集"
        }

    }


}
