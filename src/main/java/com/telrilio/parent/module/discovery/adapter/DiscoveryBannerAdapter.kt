/*
 * Binds each banner page by loading the entry's bannerUrl into one image view with rounded
 * corners, and every page uses the same layout.
 */
package com.telrilio.parent.module.discovery.adapter

import android.widget.ImageView
import com.telrilio.parent.R
import com.telrilio.parent.module.discovery.bean.DiscoveryBannerBean
import com.telrilio.parent.utils.loadRound
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class DiscoveryBannerAdapter : BaseBannerAdapter<DiscoveryBannerBean>() {
    override fun bindData(holder: BaseViewHolder<DiscoveryBannerBean>?, data: DiscoveryBannerBean?, position: Int, pageSize: Int) {
        // A null holder skips binding, and a null entry passes a null URL on to loadRound.
        holder?.findViewById<ImageView>(R.id.iv_discovery_banner)?.loadRound(data?.bannerUrl, roundRadius = R.dimen.corner20)
    }

    override fun getLayoutId(viewType: Int): Int = R.layout.item_discovery_banner
}
