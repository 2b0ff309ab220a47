/*
 * Renders one category section: a title, an optional "more" link and a nested three-column grid of
 * books. The grid's adapter is created once per holder in init and refilled with the category's
 * books on every bind. This lets a recycled holder switch categories without rebuilding the grid.
 */
package com.telrilio.parent.module.extension.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.bean.PicbookCategoryEntity
import com.telrilio.parent.utils.init
import com.melmemex.utils.switchVisible
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.recycler.BaseViewHolder

class PicbookInstViewHolder(parent: ViewGroup) :
    BaseViewHolder<PicbookCategoryEntity>(R.layout.item_category_list, parent) {
    lateinit var mRecyclerView: androidx.recyclerview.widget.RecyclerView
    lateinit var mTvTitle: TextView
    lateinit var mTvMore: TextView
    lateinit var mPicbookListAdapter: PicbookListAdapter
    
    override fun init(context: Context) {
        super.init(context)
        mRecyclerView = itemView.findViewById(R.id.rv_item_category)
        mTvTitle = itemView.findViewById(R.id.tv_title)
        mTvMore = itemView.findViewById(R.id.tv_more)
        mPicbookListAdapter = PicbookListAdapter()
        mRecyclerView.init(GridLayoutManager(context, 3), mPicbookListAdapter).apply {
            // A spacing decoration is added only when none exists, so the 12dp gap is never
            // stacked on the grid.
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    BaseItemDecoration.Builder()
                        .apply { setSpace(ConvertUtils.dp2px(12f)) }
                        .build()
                )
            }
        }
        // Registers the "more" link with the base holder's child-click handling, so its taps reach
        // the list's listener.
        addOnChildItemClickListener(mTvMore)
    }
    
    override fun bind(item: PicbookCategoryEntity, position: Int) {
        super.bind(item, position)
        // showMore decides per category whether the link is shown.
        mTvMore.switchVisible(item.showMore)
        mTvTitle.text = item.title
        // The nested adapter's data is replaced and refreshed on each bind, because this holder
        // may previously have shown another category.
        mPicbookListAdapter.setData(item.instData)
        mPicbookListAdapter.notifyDataChanged()
    }
}
