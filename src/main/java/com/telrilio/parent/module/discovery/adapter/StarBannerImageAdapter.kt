/*
 * Binds star work videos into banner pages. Every view type uses one layout, and each page's cover
 * image, like count, play count and name are filled from its bean.
 */
package com.telrilio.parent.module.discovery.adapter

import android.widget.ImageView

import com.telrilio.parent.R
import com.telrilio.parent.module.discovery.bean.StarWorksVideoBean
import com.telrilio.parent.utils.loadRound
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class StarBannerImageAdapter:BaseBannerAdapter<StarWorksVideoBean>() {
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_star_video_banner
    }

    override fun bindData(
        holder: BaseViewHolder<StarWorksVideoBean>,
        data: StarWorksVideoBean?,
        position: Int,
        pageSize: Int
    ) {
        val imgUrl: ImageView = holder.findViewById(R.id.iv_banner)
        // A missing cover falls back to an empty URL, and the image corners are rounded using the
        // corner14 dimen.
        imgUrl.loadRound(data?.coverUrl ?:"",null, R.dimen.corner14)
        holder.setText(R.id.tv_banner_praise,data?.likeCount.toString())
        holder.setText(R.id.tv_banner_viewcounts,data?.playCount.toString())
        holder.setText(R.id.tv_banner_name,data?.name.toString())
    }



}
