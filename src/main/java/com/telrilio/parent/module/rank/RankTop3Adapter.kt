/*
 * Drives the top-three podium of a ranking view. It builds one holder per fixed slot view and
 * binds each holder to the list entry at that holder's own position.
 */
package com.telrilio.parent.module.rank

import android.view.View
import com.telrilio.parent.R
import com.telrilio.parent.module.rank.bean.RankInfo

class RankTop3Adapter(view: View, private val rankCategory: String?) {

    private val viewHolderList = mutableListOf<RankTop3ViewHolder>()

    /**
     * Holders are added in first, second, third order, and that order is what ties list index to
     * podium slot.
     */
    init {

        view.run {
            val context = context
            viewHolderList.add(
                    RankTop3ViewHolder(context, findViewById(R.id.iv_avatar_first), findViewById(R.id.tv_name_rank_first), findViewById(R.id.tv_name_rank_first_score))
            )
            viewHolderList.add(
                    RankTop3ViewHolder(context, findViewById(R.id.iv_avatar_second), findViewById(R.id.tv_name_rank_second), findViewById(R.id.tv_name_rank_second_score))
            )
            viewHolderList.add(
                    RankTop3ViewHolder(context, findViewById(R.id.iv_avatar_third), findViewById(R.id.tv_name_rank_third), findViewById(R.id.tv_name_rank_third_score))
            )
        }
    }

    fun notifyDataSetChanged(dataList: List<RankInfo>?) {
        // For a list of two items, the third holder gets null and shows its placeholder. A null
        // list resets all three slots, and entries beyond the third are ignored.
        viewHolderList.forEachIndexed { index, rankTop3ViewHolder -> rankTop3ViewHolder.bind(dataList?.getOrNull(index), rankCategory, index) }
    }

}
