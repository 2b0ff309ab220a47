/*
 * Provides a base holder for extension modules whose item layout is wrapped with a title header.
 * On bind, it fills that header's title text and icon from an ExtensionModuleBean and registers
 * the "more" view for child clicks.
 */
package com.telrilio.parent.module.extension.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.telrilio.parent.module.extension.bean.ExtensionModuleBean
import com.telrilio.parent.utils.loadImage
import com.telrilio.player.R
import com.melmemex.widget.recycler.BaseViewHolder

open class WrapTitledViewHolder(@LayoutRes resId: Int, parent: ViewGroup) : BaseViewHolder<ExtensionModuleBean>(wrapLayoutWithTitle(resId, parent)) {

    /**
     * All three header views are nullable lookups, so a layout that lacks one is tolerated and its
     * update is skipped.
     */
    private var tv_title: TextView? = null
    private var iv_icon_module: ImageView? = null
    private var tv_more: TextView? = null

    override fun init(context: Context) {
        super.init(context)
        tv_title = itemView.findViewById(R.id.tv_title)
        iv_icon_module = itemView.findViewById(com.telrilio.parent.R.id.iv_icon_module)
        tv_more = itemView.findViewById(com.english.speakstreet.R.id.tv_more)
        // Only registered when present, so taps on tv_more reach the child-click handling.
        tv_more?.let { addOnChildItemClickListener(it) }
    }

    override fun bind(item: ExtensionModuleBean, position: Int) {
        super.bind(item, position)
        tv_title?.text = item.fullNameAdapter
        iv_icon_module?.loadImage(item.iconUrl)
    }
}
