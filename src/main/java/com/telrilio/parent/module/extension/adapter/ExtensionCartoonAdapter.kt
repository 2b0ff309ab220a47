/*
 * Shows video series as cards with a cover and a name in a recycler list. onViewHolderCreate
 * inflates one card layout per holder. The holder's init looks up the two views into lateinit
 * fields, and bind fills them for each item. So init must run before bind, or reading a field
 * throws UninitializedPropertyAccessException.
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

class ExtensionCartoonAdapter : BaseRecyclerAdapter<VideoSeriesBean, ExtensionCartoonAdapter.ExtensionCartoonViewHolder>() {

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): ExtensionCartoonViewHolder = ExtensionCartoonViewHolder(R.layout.item_extension_cartoon_item,parent)

    class ExtensionCartoonViewHolder(@LayoutRes resId:Int,parent: ViewGroup): BaseViewHolder<VideoSeriesBean>(resId,parent){
        lateinit var ivExtensionCartoonItemAlbum: ImageView
        lateinit var tvExtensionCartoonItemNane: TextView
        override fun init(context: Context) {
            super.init(context)
            ivExtensionCartoonItemAlbum = itemView.findViewById(R.id.iv_extension_cartoon_item_album)
            tvExtensionCartoonItemNane = itemView.findViewById(R.id.tv_extension_cartoon_item_name)
        }

        override fun bind(item: VideoSeriesBean, position: Int) {
            super.bind(item, position)
            // A null coverUrl is passed as an empty string. The third argument is a dimen resource
            // id for the corner radius, not a pixel value.
            ivExtensionCartoonItemAlbum.loadRound(item.coverUrl ?: "", null, R.dimen.corner12)
            tvExtensionCartoonItemNane.text = item.name
        }

    }
}
