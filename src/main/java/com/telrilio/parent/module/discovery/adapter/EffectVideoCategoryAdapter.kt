/*
 * Lists effect-video categories, each row showing a title and a nested two-column grid of videos.
 * Every holder owns its own inner adapter, created in init. onViewHolderCreate attaches a click
 * listener to that inner adapter, which reports a tap inside the grid through
 * onInnerChildClickListener with both the row index and the tapped item's position. bind only
 * swaps the inner adapter's data, so the listener set at creation keeps working after the row is
 * recycled.
 */
package com.telrilio.parent.module.discovery.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.parent.R
import com.telrilio.parent.module.discovery.bean.EffectVideoCategoryBean
import com.telrilio.parent.utils.init
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder
import com.melmemex.widget.recycler.OnChildClickListener

class EffectVideoCategoryAdapter:BaseRecyclerAdapter<EffectVideoCategoryBean,EffectVideoCategoryAdapter.EffectVideoCategoryViewHolder>() {
    /**
     * This is read on every click rather than captured, so it can be set or replaced after holders
     * exist; while it is null, grid taps are dropped.
     */
    var onInnerChildClickListener:OnChildClickListener? = null
    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): EffectVideoCategoryViewHolder {
        return EffectVideoCategoryViewHolder(R.layout.item_effect_category_list,parent).apply {
            mDiscoveryIdeaAndEffectVideoAdapter.setOnItemClickListener { _, v, position ->
                onInnerChildClickListener?.onChildClick(parent,v,adapterPosition - headersCount,position)
            }
        }
    }
    class EffectVideoCategoryViewHolder(resId:Int,parent: ViewGroup):BaseViewHolder<EffectVideoCategoryBean>(resId,parent){
         lateinit var mRecyclerView: RecyclerView
        lateinit var mTvTitle: TextView
        lateinit var mDiscoveryIdeaAndEffectVideoAdapter: DiscoveryIdeaAndEffectVideoAdapter

        override fun init(context: Context) {
            super.init(context)
            mRecyclerView = itemView.findViewById<RecyclerView>(R.id.rv_item_category)
            mTvTitle = itemView.findViewById<TextView>(R.id.tv_title)
            mDiscoveryIdeaAndEffectVideoAdapter = DiscoveryIdeaAndEffectVideoAdapter(7)
            this.mRecyclerView.init(GridLayoutManager(context, 2), mDiscoveryIdeaAndEffectVideoAdapter).apply {
                if (itemDecorationCount==0){
                    addItemDecoration(BaseItemDecoration(ConvertUtils.dp2px(10f)))
                }
                isNestedScrollingEnabled = false
            }
        }

        /**
         * The item may be null; in that case both the title and the inner adapter's data become
         * null.
         */
        override fun bind(item: EffectVideoCategoryBean?, position: Int) {
            super.bind(item, position)
            mTvTitle.text = item?.text
            // The whole list is replaced rather than cleared and refilled, and notifyDataChanged
            // then redraws the grid.
            mDiscoveryIdeaAndEffectVideoAdapter.data = item?.videoList
            mDiscoveryIdeaAndEffectVideoAdapter.notifyDataChanged()
        }

    }
}
