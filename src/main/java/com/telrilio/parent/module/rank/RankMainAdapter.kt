/*
 * Adapter for the ranking key strings, with each row a ChangeChildViewHolder inflated from
 * rank_main_item.
 */
package com.telrilio.parent.module.rank

import android.view.ViewGroup
import com.telrilio.parent.R
import com.melmemex.widget.recycler.BaseRecyclerAdapter

class RankMainAdapter : BaseRecyclerAdapter<String, ChangeChildViewHolder>() {
    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): ChangeChildViewHolder {
        return ChangeChildViewHolder(R.layout.rank_main_item, parent)
    }
}
