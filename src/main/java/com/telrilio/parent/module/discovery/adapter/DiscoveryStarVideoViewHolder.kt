/*
 * Renders one discovery section row: a title bar, an optional more label and a nested two-column
 * grid of star videos. init runs first: it finds the views, creates the grid's adapter and
 * registers the more label for child clicks. bind then runs for each entity and swaps that
 * adapter's contents, so the same grid is refilled every time the row is recycled to show a
 * different entity.
 */
package com.telrilio.parent.module.discovery.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.parent.R
import com.telrilio.parent.module.discovery.bean.DiscoveryEntity
import com.telrilio.parent.utils.init
import com.melmemex.utils.switchVisible
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.recycler.BaseViewHolder

class DiscoveryStarVideoViewHolder(parent: ViewGroup)
    : BaseViewHolder<DiscoveryEntity>(R.layout.item_category_list, parent) {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mTitleLayout: ConstraintLayout
    lateinit var mTvTitle: TextView
    lateinit var mTvMore: TextView
    lateinit var mDiscoveryStarVideoAdapter: DiscoveryStarVideoAdapter
    override fun init(context: Context) {
        super.init(context)
        mTitleLayout = itemView.findViewById(R.id.layout_title)
        mRecyclerView = itemView.findViewById(R.id.rv_item_category)
        mTvTitle = itemView.findViewById(R.id.tv_title)
        mTvMore = itemView.findViewById(R.id.tv_more)

        mDiscoveryStarVideoAdapter = DiscoveryStarVideoAdapter()
        this.mRecyclerView.init(GridLayoutManager(context, 2), mDiscoveryStarVideoAdapter).apply {
            // Decoration is added only when none exists, so running init again on the same
            // RecyclerView does not stack a second 10dp spacer.
            if (itemDecorationCount==0){
                addItemDecoration(BaseItemDecoration(ConvertUtils.dp2px(10f)))
            }
            isNestedScrollingEnabled = false
        }

        // Only the more label is registered here; taps on the nested grid's items are not wired up
        // by this holder.
        addOnChildItemClickListener(mTvMore)
    }

    override fun bind(item: DiscoveryEntity, position: Int) {
        super.bind(item, position)
        mTitleLayout.switchVisible(item.showTitle)
        mTvMore.switchVisible(item.showMore)
        mTvTitle.text = item.title
        // The list is cleared before it is refilled, so a null starVideoDatas leaves an empty grid
        // instead of the previous row's videos.
        mDiscoveryStarVideoAdapter.data.clear()
        mDiscoveryStarVideoAdapter.data.addAll(item.starVideoDatas ?: emptyList())
        mDiscoveryStarVideoAdapter.notifyDataChanged()
    }
}
