/*
 * Shows a horizontally scrolling strip of recent star videos inside one list row. init builds the
 * inner RecyclerView once, with a StarVideoRecentAdapter, a divider and start-edge snapping. bind
 * only swaps that adapter's data for the entity's starVideoRecentDatas and asks it to redraw. The
 * inner adapter is therefore shared by every item this holder is bound to.
 */
package com.telrilio.parent.module.discovery.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.telrilio.parent.R
import com.telrilio.parent.module.discovery.bean.DiscoveryEntity
import com.telrilio.parent.utils.init
import com.telrilio.parent.widget.BetterRecyclerView
import com.melmemex.utils.SimpleDivider
import com.melmemex.widget.recycler.BaseViewHolder

class DiscoveryStarRecentViewHolder(parent: ViewGroup): BaseViewHolder<DiscoveryEntity>(R.layout.item_discovery_star_recent,parent){
    lateinit var mRecyclerView: RecyclerView
    /**
     * Created once in init and kept for the holder's life, so each bind reuses it rather than
     * creating a new adapter.
     */
    lateinit var mStarVideoRecentAdapter: StarVideoRecentAdapter

    override fun init(context: Context?) {
        super.init(context)

        mRecyclerView = itemView.findViewById<BetterRecyclerView>(R.id.rv_star_recent)

        mStarVideoRecentAdapter = StarVideoRecentAdapter()
        mRecyclerView.init(LinearLayoutManager(this.context,LinearLayoutManager.HORIZONTAL,false), mStarVideoRecentAdapter).also { recyclerView ->
            if(recyclerView.itemDecorationCount == 0)
                recyclerView.addItemDecoration(SimpleDivider(ConvertUtils.dp2px(10f),false,true))
            // After a fling or drag, the strip settles with the nearest item's start edge aligned
            // to the list start.
            GravitySnapHelper(Gravity.START).attachToRecyclerView(recyclerView)
        }

    }

    override fun bind(item: DiscoveryEntity, position: Int) {
        super.bind(item, position)
        mStarVideoRecentAdapter.setData(item.starVideoRecentDatas)
        // The redraw is requested after setData, so the strip shows the newly bound item's videos
        // and not the previous item's.
        mStarVideoRecentAdapter.notifyDataChanged()

    }


}
