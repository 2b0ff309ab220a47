/*
 * Shows the idea-video header row of the discovery list. init looks up the album image and the
 * title once, and bind fills them from the entity's ideaVideoBannerData each time the holder is
 * reused.
 */
package com.telrilio.parent.module.discovery.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.telrilio.commonlib.widget.font.BoldTextView
import com.telrilio.parent.R
import com.telrilio.parent.module.discovery.bean.DiscoveryEntity
import com.telrilio.parent.utils.loadRound
import com.melmemex.widget.recycler.BaseViewHolder

class DiscoveryIdeaHeadViewHolder(parent: ViewGroup): BaseViewHolder<DiscoveryEntity>(R.layout.item_discovery_idea_header,parent) {
    lateinit var mIvIdeaBannerAlbum: ImageView
    lateinit var mTvIdeaBannerName: BoldTextView

    override fun init(context: Context?) {
        super.init(context)
        mIvIdeaBannerAlbum = itemView.findViewById(R.id.iv_idea_banner_album)
        mTvIdeaBannerName = itemView.findViewById(R.id.tv_idea_banner_name)

        // Only the album image is registered for child clicks, so taps on the title do not reach
        // that listener.
        addOnChildItemClickListener(mIvIdeaBannerAlbum)
    }

    override fun bind(item: DiscoveryEntity, position: Int) {
        super.bind(item, position)
        // A null ideaVideoBannerData gives a null URL and name here, and the ?. lets bind go on
        // instead of throwing.
        mIvIdeaBannerAlbum.loadRound(item.ideaVideoBannerData?.coverUrl,roundRadius = R.dimen.corner14)
        mTvIdeaBannerName.setText(item.ideaVideoBannerData?.name)

    }

}
