/*
 * Shows a list of picture-book entries. The adapter creates one holder per row from the category
 * item layout. Each holder finds its cover image and two text views in init, then fills them in
 * bind from a PicbookDetailBean with the cover, the name and a difficulty label.
 */
package com.telrilio.parent.module.extension.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.commonlib.bean.PicbookDetailBean
import com.telrilio.parent.R
import com.telrilio.parent.utils.loadImage
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

class PicbookListAdapter :
    BaseRecyclerAdapter<PicbookDetailBean, PicbookListAdapter.VideoPicbookViewHolder>() {

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): VideoPicbookViewHolder {
        return VideoPicbookViewHolder(R.layout.item_picbook_category_item, parent)
    }

    class VideoPicbookViewHolder(resId: Int, parent: ViewGroup) :
        BaseViewHolder<PicbookDetailBean>(resId, parent) {
        lateinit var ivPicbookCategoryItemAlbum: ImageView
        lateinit var tvPicbookCategoryItemName: TextView
        lateinit var tvPicbookCategoryItemDifficult: TextView

        override fun init(context: Context) {
            super.init(context)
            ivPicbookCategoryItemAlbum = itemView.findViewById(R.id.iv_picbook_category_item_album)
            tvPicbookCategoryItemName = itemView.findViewById(R.id.tv_picbook_category_item_name)
            tvPicbookCategoryItemDifficult = itemView.findViewById(R.id.tv_picbook_category_item_difficult)
        }

        override fun bind(item: PicbookDetailBean, position: Int) {
            super.bind(item, position)
            // A null cover URL is passed as an empty string, so loadImage always receives a
            // non-null value, along with the common placeholder drawable.
            ivPicbookCategoryItemAlbum.loadImage(item.coverUrl ?: "", R.drawable.ic_placeholder_common)
            tvPicbookCategoryItemName.text = item.name
            // The label is the fixed prefix 难度 followed by lv as text, so an lv of 3 shows 难度3.
            tvPicbookCategoryItemDifficult.text = "难度" + item.lv
        }
    }
}
