/*
 * Lists star works videos as cards, each with a rounded cover, a name, a play count and a like
 * count. onViewHolderCreate builds every row from item_discovery_video_normal, whatever the view
 * type. Each holder looks up its views in init and fills them in bind. The mask overlay and both
 * counters are made visible by the code itself, so they appear on every row.
 */
package com.telrilio.parent.module.discovery.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.parent.R
import com.telrilio.parent.module.discovery.bean.StarWorksVideoBean
import com.telrilio.parent.utils.loadRound
import com.melmemex.utils.switchVisible
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

class DiscoveryStarVideoAdapter: BaseRecyclerAdapter<StarWorksVideoBean,DiscoveryStarVideoAdapter.VideoSeriesViewHolder>() {
    /**
     * An inner class, so each holder keeps a reference to the adapter that created it.
     */
    inner class VideoSeriesViewHolder(resId: Int, parent: ViewGroup?) : BaseViewHolder<StarWorksVideoBean>(resId,parent){
        lateinit var ivDiscoveryVideoAlbum: ImageView
        lateinit var tvDiscoveryVideoName: TextView
        lateinit var ivDiscoveryVideoType: TextView
        lateinit var tvDiscoveryVideoViewcounts: TextView
        lateinit var tvDiscoveryVidePraise: TextView
        lateinit var viewMask:View

        override fun init(context: Context?) {
            super.init(context)
            ivDiscoveryVideoAlbum = itemView.findViewById(R.id.iv_discovery_video_album)
            tvDiscoveryVideoName = itemView.findViewById(R.id.tv_discovery_video_name)
            ivDiscoveryVideoType = itemView.findViewById(R.id.tv_discovery_video_type)
            tvDiscoveryVideoViewcounts = itemView.findViewById(R.id.tv_discovery_video_viewcounts)
            tvDiscoveryVidePraise = itemView.findViewById(R.id.tv_discovery_video_praise)
            viewMask = itemView.findViewById(R.id.view_mask)

            // The mask is shown once at creation and never hidden again, so every card carries the
            // overlay.
            viewMask.switchVisible(true)
        }

        override fun bind(item: StarWorksVideoBean, position: Int) {
            super.bind(item, position)
            // A null cover URL becomes an empty string. The common placeholder then stands in
            // while the image loads or when there is none.
            ivDiscoveryVideoAlbum.loadRound(item.coverUrl ?:"",placeholderId = R.drawable.ic_placeholder_common,roundRadius = R.dimen.corner12)
            tvDiscoveryVideoName.setText(item.name)

            // The counters are made visible again on each bind, so a recycled card always shows
            // both play and like counts.
            tvDiscoveryVideoViewcounts.switchVisible(true)
            tvDiscoveryVidePraise.switchVisible(true)
            tvDiscoveryVideoViewcounts.setText(item.playCount.toString())
            tvDiscoveryVidePraise.setText(item.likeCount.toString())


        }

    }

    /**
     * viewType is ignored, so every row, for example positions 0 and 5 alike, uses the same normal
     * video layout.
     */
    override fun onViewHolderCreate(parent: ViewGroup?, viewType: Int): VideoSeriesViewHolder {
        return VideoSeriesViewHolder(R.layout.item_discovery_video_normal,parent)
    }

}
