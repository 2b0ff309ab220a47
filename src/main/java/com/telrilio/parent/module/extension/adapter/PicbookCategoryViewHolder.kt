/*
 * Fits a whole vertical list of category rows into one outer list item, showing a single entity's
 * categoryData through a nested PicbookCategoryAdapter. The adapter is created once in init and
 * refilled on each bind, so when the holder is reused for another entity it swaps in the new data
 * and redraws.
 */
package com.telrilio.parent.module.extension.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.bean.PicbookCategoryEntity
import com.telrilio.parent.utils.init
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.recycler.BaseViewHolder

class PicbookCategoryViewHolder(parent: ViewGroup) : BaseViewHolder<PicbookCategoryEntity>(R.layout.layout_recyclerview_only, parent) {
    lateinit var mRecyclerView: RecyclerView

    lateinit var mPicbookCategoryAdapter: PicbookCategoryAdapter
    override fun init(context: Context) {
        super.init(context)
        mRecyclerView = itemView.findViewById(R.id.recyclerView)
        mPicbookCategoryAdapter = PicbookCategoryAdapter()
        mRecyclerView.init(LinearLayoutManager(this.context), mPicbookCategoryAdapter)
                .run {
                    // Adds the 12dp row spacing only if the view has none yet, so it is never
                    // applied twice.
                    if (itemDecorationCount == 0) {
                        addItemDecoration(BaseItemDecoration.Builder().apply { setSpace(ConvertUtils.dp2px(12f)) }.build())
                    }
                }
    }

    override fun bind(item: PicbookCategoryEntity, position: Int) {
        super.bind(item, position)
        mPicbookCategoryAdapter.setData(item.categoryData)
        mPicbookCategoryAdapter.notifyDataChanged()
    }

}
