/*
 * Lists teaching-idea videos as cards with a cover and a title, using the discovery module's video
 * bean. onViewHolderCreate inflates the teach-idea layout. init stores the cover and title views
 * in lateinit fields, and bind fills them for each item, so bind relies on init having run.
 */
package com.telrilio.parent.module.extension.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.telrilio.parent.R
import com.telrilio.parent.module.discovery.bean.DiscoveryVideoBean
import com.telrilio.parent.utils.loadRound
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

class ExtensionTeachIdeaAdapter: BaseRecyclerAdapter<DiscoveryVideoBean, ExtensionTeachIdeaAdapter.ExtensionTeachIdeaViewHolder>() {

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): ExtensionTeachIdeaViewHolder = ExtensionTeachIdeaViewHolder(R.layout.item_extension_teach_idea,parent)

    inner class ExtensionTeachIdeaViewHolder(@LayoutRes resId:Int, parent: ViewGroup): BaseViewHolder<DiscoveryVideoBean>(resId,parent){

        lateinit var ivTeachIdeaVideoAlbum: ImageView
        lateinit var tvTeachIdeaVideoName: TextView
        override fun init(context: Context) {
            super.init(context)
            ivTeachIdeaVideoAlbum = itemView.findViewById(R.id.iv_teach_idea_video_album)
            tvTeachIdeaVideoName = itemView.findViewById(R.id.tv_teach_idea_video_name)
        }

        override fun bind(item: DiscoveryVideoBean, position: Int) {
            super.bind(item, position)
            // coverUrl is passed without a null fallback. The second parameter is left at its
            // default, and only the corner radius is named, as a dimen resource id.
            ivTeachIdeaVideoAlbum.loadRound(item.coverUrl,roundRadius = R.dimen.corner12)
            tvTeachIdeaVideoName.text = item.name
        }
    }
}
