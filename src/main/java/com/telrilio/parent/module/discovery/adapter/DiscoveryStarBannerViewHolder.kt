/*
 * Shows the star video banners as a paged carousel in one list row. init sets up the
 * BannerViewPager once, with its indicator, page margin, reveal width, lifecycle and adapter. bind
 * then passes the entity's starVideoBannerDatas to create. Because the adapter is set in init, it
 * is in place before any bind calls create.
 */
package com.telrilio.parent.module.discovery.adapter

import android.content.Context
import android.view.ViewGroup
import com.telrilio.parent.R
import com.telrilio.parent.module.discovery.DiscoveryStarListActivity
import com.telrilio.parent.module.discovery.bean.DiscoveryEntity
import com.melmemex.widget.recycler.BaseViewHolder
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter

class DiscoveryStarBannerViewHolder(parent: ViewGroup): BaseViewHolder<DiscoveryEntity>(R.layout.item_discovery_star_header,parent) {
    lateinit var mBannerView: BannerViewPager<*>
    override fun init(context: Context?) {
        super.init(context)
        mBannerView = itemView.findViewById(R.id.banner_view)
        mBannerView.apply {
            setIndicatorSlideMode(4)
            setIndicatorSliderRadius(
                0,
                0
            )
            // The lifecycle comes from casting the context, so this holder can only be built
            // inside a DiscoveryStarListActivity. Any other context, or null, makes the cast
            // throw.
            setLifecycleRegistry( (context as DiscoveryStarListActivity).lifecycle)
            setPageMargin(resources.getDimensionPixelOffset(R.dimen.dp_10))
            // The reveal width keeps 30dp of each neighbouring page visible, next to the 10dp gap
            // set between pages just above.
            setRevealWidth(resources.getDimensionPixelOffset(R.dimen.dp_30))


            // The pager is star-projected, so the adapter is passed through an unchecked cast
            setAdapter(StarBannerImageAdapter() as BaseBannerAdapter<Nothing>)
        }

    }
    override fun bind(item: DiscoveryEntity, position: Int) {
        super.bind(item, position)
        // The list is cast unchecked to match the star-projected pager. create runs on every bind,
        // so the pages are rebuilt from each new item's list.
        mBannerView.create(item.starVideoBannerDatas as List<Nothing>)
    }




}
