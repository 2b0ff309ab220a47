/*
 * Displays one idea or effect video section: an optional title row, an optional more button and a
 * two-column grid driven by its own nested adapter. The type passed in is handed to that adapter
 * and also picks which list of the entry feeds the grid: ideaVideoDatas for 6 and effectVideoDatas
 * otherwise.
 */
package com.telrilio.parent.module.discovery.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.widget.font.BoldTextView
import com.telrilio.parent.R
import com.telrilio.parent.module.discovery.bean.DiscoveryEntity
import com.telrilio.parent.utils.init
import com.telrilio.parent.widget.DrawableCenterTextView
import com.melmemex.utils.switchVisible
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.recycler.BaseViewHolder

class DiscoveryIdeaAndEffectVideoViewHolder(parent: ViewGroup, val discoveryType: Int) : BaseViewHolder<DiscoveryEntity>(R.layout.item_category_list, parent) {
    /**
     * Created once per holder, so each section row owns its grid adapter.
     */
    var mDiscoveryIdeaAndEffectVideoAdapter =
            DiscoveryIdeaAndEffectVideoAdapter(discoveryType)
    lateinit var mTitleLayout: ConstraintLayout
    lateinit var mRecyclerView: RecyclerView
    lateinit var mTvTitle: TextView
    lateinit var mTvMore: TextView

    /**
     * Reads mRecyclerView, so init(context) must already have assigned it; otherwise the lateinit
     * access throws.
     */
    init {
        val view = mRecyclerView.init(GridLayoutManager(context, 2), mDiscoveryIdeaAndEffectVideoAdapter)
        // Adds the 10 dp spacing, converted to pixels, only when no decoration exists, so a
        // repeated setup does not stack gaps.
        if (view.itemDecorationCount == 0) view.addItemDecoration(BaseItemDecoration(ConvertUtils.dp2px(10f)))
        // Keeps the grid out of nested scrolling with the outer list.
        view.isNestedScrollingEnabled = false
    }

    override fun init(context: Context) {
        super.init(context)
        mTitleLayout = itemView.findViewById(R.id.layout_title)
        mRecyclerView = itemView.findViewById(R.id.rv_item_category)
        mTvTitle = itemView.findViewById<BoldTextView>(R.id.tv_title)
        mTvMore = itemView.findViewById<DrawableCenterTextView>(R.id.tv_more)
        addOnChildItemClickListener(mTvMore)
    }

    override fun bind(item: DiscoveryEntity, position: Int) {
        super.bind(item, position)
        mTitleLayout.switchVisible(item.showTitle)
        mTvMore.switchVisible(item.showMore)
        mTvTitle.text = item.title
        if (discoveryType == 6) {
            mDiscoveryIdeaAndEffectVideoAdapter.setData(item.ideaVideoDatas)
        } else {
            mDiscoveryIdeaAndEffectVideoAdapter.setData(item.effectVideoDatas)
        }
        // Notifies after setData so the grid redraws with the newly chosen list.
        mDiscoveryIdeaAndEffectVideoAdapter.notifyDataChanged()
    }

}
