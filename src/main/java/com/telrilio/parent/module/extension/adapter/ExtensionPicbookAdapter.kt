/*
 * Lists picture books as cards with a cover and a title. It reuses the shared PicbookDetailBean
 * rather than a bean from this module. init stores the two views in lateinit fields, and bind
 * fills them for each item. The cover is loaded with Glide directly instead of through a shared
 * loading helper, so that it can take its own set of corner radii.
 */
package com.telrilio.parent.module.extension.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.telrilio.commonlib.bean.PicbookDetailBean
import com.telrilio.commonlib.widget.imageloader.GlideTransformations
import com.telrilio.parent.R
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

class ExtensionPicbookAdapter : BaseRecyclerAdapter<PicbookDetailBean, ExtensionPicbookAdapter.ExtensionPicbookViewHolder>() {

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): ExtensionPicbookViewHolder = ExtensionPicbookViewHolder(R.layout.item_extension_picbook_item,parent)

    class ExtensionPicbookViewHolder(@LayoutRes resId:Int,parent: ViewGroup): BaseViewHolder<PicbookDetailBean>(resId,parent){
        lateinit var ivExtensionPicbookItemAlbum: ImageView
        lateinit var tvExtensionPicbookItemName: TextView
        override fun init(context: Context) {
            super.init(context)
            ivExtensionPicbookItemAlbum = itemView.findViewById(R.id.iv_extension_picbook_item_album)
            tvExtensionPicbookItemName = itemView.findViewById(R.id.tv_extension_picbook_item_name)
        }

        override fun bind(item: PicbookDetailBean, position: Int) {
            super.bind(item, position)
            // Four corner radii are passed in pixels, alternating 6 dp and 12 dp. On a screen
            // density of 3, dp2px gives 18 px and 36 px. A null cover URL is passed to Glide as an
            // empty string.
            Glide.with(context)
                    .load(item.coverUrl ?: "")
                    .apply(GlideTransformations.createRoundOption(context
                            , ConvertUtils.dp2px(6f)
                            , ConvertUtils.dp2px(12f)
                            , ConvertUtils.dp2px(6f)
                            , ConvertUtils.dp2px(12f)))
                    .into(ivExtensionPicbookItemAlbum)
            // The title is set right after the load request is queued; Glide fills the image
            // asynchronously.
            tvExtensionPicbookItemName.text = item.name
        }

    }
}
