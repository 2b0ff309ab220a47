/*
 * Shows a star's recent works as a list, with one layout per item holding a rounded cover and a
 * title. The holder finds both views in init and fills them in bind from a non-null
 * StarWorksVideoBean.
 */
package com.telrilio.parent.module.discovery.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.telrilio.parent.R
import com.telrilio.parent.module.discovery.bean.StarWorksVideoBean
import com.telrilio.parent.utils.loadRound
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

/**
 * @Description 最新作品 适配器
 */
class StarVideoRecentAdapter : BaseRecyclerAdapter<StarWorksVideoBean, StarVideoRecentAdapter.StarVideoRecentViewHolder>() {
    /**
     * Every view type gets the same holder and layout, because viewType is ignored.
     */
    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int) = StarVideoRecentViewHolder(R.layout.item_star_recent_video, parent)

    class StarVideoRecentViewHolder(resId: Int, parent: ViewGroup) : BaseViewHolder<StarWorksVideoBean>(resId, parent) {

        lateinit var ivStarLastestAlbum: ImageView
        lateinit var tvStarLastestTitle: TextView
        override fun init(context: Context) {
            ivStarLastestAlbum = itemView.findViewById(R.id.iv_star_lastest_album)
            tvStarLastestTitle = itemView.findViewById(R.id.tv_star_lastest_title)
        }

        override fun bind(item: StarWorksVideoBean, position: Int) {
            super.bind(item, position)
            // A null coverUrl is passed as an empty string, and the cover's corners are rounded
            // using the corner8 dimen.
            ivStarLastestAlbum.loadRound(item.coverUrl ?: "", null, R.dimen.corner8)
            tvStarLastestTitle.text = item.name
        }

    }

}
