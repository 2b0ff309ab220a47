/*
 * Draws each banner page with one layout for every view type, loading the banner picture into it
 * with rounded corners.
 */
package com.telrilio.parent.module.extension.adapter

import android.widget.ImageView
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.bean.ExtensionBanner
import com.telrilio.parent.utils.loadRound
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class ExtensionBannerImageAdapter: BaseBannerAdapter<ExtensionBanner?>() {
    override fun getLayoutId(viewType: Int): Int = R.layout.item_extension_banner_item
    override fun bindData(holder: BaseViewHolder<ExtensionBanner?>, data: ExtensionBanner?, position: Int, pageSize: Int) {
        // If the layout has no such view, findViewById returns null and nothing loads; a null
        // banner or URL is passed as an empty string.
        holder.findViewById<ImageView>(R.id.iv_banner)?.apply {
            loadRound(data?.bannerUrl ?: "", null, R.dimen.corner14)
        }
    }
}
