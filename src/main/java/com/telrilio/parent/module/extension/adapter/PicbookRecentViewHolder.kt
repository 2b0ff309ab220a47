/*
 * Renders one row of a category list that holds a horizontally scrolling strip of recently viewed
 * picture books. init builds the inner RecyclerView with its own PicbookHistoryAdapter, item
 * spacing and start-edge snapping. bind only replaces that adapter's data with the entity's
 * recentrData and asks it to refresh, so init has to run before bind.
 */
package com.telrilio.parent.module.extension.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.bean.PicbookCategoryEntity
import com.telrilio.parent.utils.init
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.recycler.BaseViewHolder

class PicbookRecentViewHolder(parent: ViewGroup) :
    BaseViewHolder<PicbookCategoryEntity>(R.layout.item_picbook_category_history, parent) {
    lateinit var mPicbookHistoryAdapter: PicbookHistoryAdapter
    lateinit var mRecyclerView: RecyclerView

    override fun init(context: Context) {
        super.init(context)
        mRecyclerView = itemView.findViewById(R.id.rv_picbook_history)
        mPicbookHistoryAdapter = PicbookHistoryAdapter()
        // The layout manager scrolls horizontally and is not reversed, and the apply block
        // configures the RecyclerView returned by the init helper.
        mRecyclerView.init(LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false),mPicbookHistoryAdapter).apply {
            // Holders are reused, so the spacing decoration is only added once
            if (itemDecorationCount == 0) {
                addItemDecoration(BaseItemDecoration.Builder().apply {
                    space = ConvertUtils.dp2px(12f)
                    edgeSpace = ConvertUtils.dp2px(12f)
                    includeFirst = false
                }.build())
            }
            // Snapping to the start edge makes a fling come to rest with an item aligned at the
            // beginning of the strip.
            GravitySnapHelper(Gravity.START).attachToRecyclerView(this)
        }
    }

    override fun bind(item: PicbookCategoryEntity, position: Int) {
        super.bind(item, position)
        mPicbookHistoryAdapter.setData(item.recentrData)
        mPicbookHistoryAdapter.notifyDataChanged()
    }
}
