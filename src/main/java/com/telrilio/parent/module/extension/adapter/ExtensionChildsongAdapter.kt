/*
 * Lists recommended song series as cards with a cover and a name, built the same way as the other
 * extension lists. onViewHolderCreate inflates the recommend-item layout. init stores the cover
 * and name views in lateinit fields, and bind reads them for each item, so bind depends on init
 * having run first.
 */
package com.telrilio.parent.module.extension.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.bean.VideoSeriesBean
import com.telrilio.parent.utils.loadRound
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

class ExtensionChildsongAdapter : BaseRecyclerAdapter<VideoSeriesBean, ExtensionChildsongAdapter.ExtensionChildsongViewHolder>() {

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): ExtensionChildsongViewHolder = ExtensionChildsongViewHolder(R.layout.item_extension_childsong_recommend_item,parent)

    class ExtensionChildsongViewHolder(@LayoutRes resId:Int,parent: ViewGroup): BaseViewHolder<VideoSeriesBean>(resId,parent){
        lateinit var ivExtensionChildsongItemAlbum: ImageView
        lateinit var tvExtensionChildsongItemName: TextView
        override fun init(context: Context) {
            ivExtensionChildsongItemAlbum = itemView.findViewById(R.id.iv_extension_childsong_item_album)
            tvExtensionChildsongItemName = itemView.findViewById(R.id.tv_extension_childsong_item_name)
        }

        override fun bind(item: VideoSeriesBean, position: Int) {
            super.bind(item, position)
            // The covers here use the corner8 dimen, a separate resource from the other extension
            // lists. A missing cover URL becomes an empty string.
            ivExtensionChildsongItemAlbum.loadRound(item.coverUrl ?: "", null, R.dimen.corner8)
            tvExtensionChildsongItemName.text = item.name
        }

    }
}
