/*
 * Shows a list of ranking-area codes and highlights the one currently selected. Each row's label
 * comes from RankTypeArea.parseChinese. The highlight is decided by comparing the raw code with
 * selectRankArea. Rows use the primary colour when selected and the normal text colour otherwise.
 */
package com.telrilio.parent.module.rank.chooserankarea

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.telrilio.parent.R
import com.telrilio.parent.module.rank.RankTypeArea
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

class ChooseRankAreaAdapter : BaseRecyclerAdapter<String, ChooseRankAreaAdapter.ChooseClassViewHolder>() {
    //选中的排行榜领域数据
    var selectRankArea:String? = null

    override fun onViewHolderCreate(parent: ViewGroup?, viewType: Int): ChooseClassViewHolder {
        return ChooseClassViewHolder(R.layout.comm_item_choose_class, parent)

    }

    override fun onViewHolderBind(holder: ChooseClassViewHolder?, position: Int) {
        holder?.bind(getItem(position), position)
    }

    inner class ChooseClassViewHolder(layout: Int, parent: ViewGroup?) : BaseViewHolder<String>(layout, parent) {

        override fun init(context: Context?) {
            super.init(context)
            mTvRankArea = itemView.findViewById(R.id.comm_tv_class_name)
        }


        override fun bind(item: String, position: Int) {
            super.bind(item, position)
            // The label is converted for display, but the selection check below still uses the
            // unconverted item.
            mTvRankArea.text = RankTypeArea.parseChinese(item)
            //选中的排行榜领域变成主色
            val isSelect: Boolean = selectRankArea!=null&&selectRankArea.equals(item)
            //领域名变色
            mTvRankArea.setTextColor(if (isSelect) ContextCompat.getColor(getContext(), R.color.colorPrimary) else ContextCompat.getColor(getContext(), R.color.text_normal))
        }

        /**
         * This must be assigned in init before bind reads it, or accessing it throws.
         */
        private lateinit var mTvRankArea: TextView

    }
}
