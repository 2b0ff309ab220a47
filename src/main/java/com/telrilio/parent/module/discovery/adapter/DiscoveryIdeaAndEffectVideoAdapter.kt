/*
 * Lists video entries in a nested grid, with each card showing a rounded cover and the name. The
 * type given at construction decides for every card whether the level text badge appears: only
 * type 7 shows it, filled with lvText, and every other type hides it.
 */
package com.telrilio.parent.module.discovery.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.parent.R
import com.telrilio.parent.module.discovery.bean.DiscoveryVideoBean
import com.telrilio.parent.utils.loadRound
import com.melmemex.utils.switchVisible
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

class DiscoveryIdeaAndEffectVideoAdapter(val discoveryType: Int) : BaseRecyclerAdapter<DiscoveryVideoBean, DiscoveryIdeaAndEffectVideoAdapter.VideoSeriesViewHolder>() {

    /**
     * Every card uses the same normal video layout, whatever the viewType.
     */
    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): VideoSeriesViewHolder = VideoSeriesViewHolder(R.layout.item_discovery_video_normal, parent)

    /**
     * Declared inner so that bind can read the adapter's discoveryType.
     */
    inner class VideoSeriesViewHolder(resId: Int, parent: ViewGroup) : BaseViewHolder<DiscoveryVideoBean>(resId, parent) {
        lateinit var ivDiscoveryVideoAlbum: ImageView
        lateinit var tvDiscoveryVideoName: TextView
        lateinit var ivDiscoveryVideoType: TextView
        lateinit var tvDiscoveryVideoViewcounts: TextView
        lateinit var tvDiscoveryVidePraise: TextView

        // Stores each view lookup in a field, so bind only assigns content.
        override fun init(context: Context) {
            super.init(context)
            ivDiscoveryVideoAlbum = itemView.findViewById(R.id.iv_discovery_video_album)
            tvDiscoveryVideoName = itemView.findViewById(R.id.tv_discovery_video_name)
            ivDiscoveryVideoType = itemView.findViewById(R.id.tv_discovery_video_type)
            tvDiscoveryVideoViewcounts = itemView.findViewById(R.id.tv_discovery_video_viewcounts)
            tvDiscoveryVidePraise = itemView.findViewById(R.id.tv_discovery_video_praise)
        }

        override fun bind(item: DiscoveryVideoBean, position: Int) {
            super.bind(item, position)
            ivDiscoveryVideoAlbum.loadRound(item.coverUrl, roundRadius = R.dimen.corner12)
            tvDiscoveryVideoName.text = item.name
            // The type is fixed per adapter, so all cards in one adapter take the same branch; the
            // else branch keeps the badge hidden for other types.
            if (discoveryType == 7) {
                ivDiscoveryVideoType.switchVisible(true)
                ivDiscoveryVideoType.text = item.lvText
            } else {
                ivDiscoveryVideoType.switchVisible(false)
            }
        }
    }
}
