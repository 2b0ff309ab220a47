/*
 * Binds BaseSelectOption items of any subtype to rows that show optionName, coloring the checked
 * row with the primary color and every other row with the normal text color.
 */
package com.telrilio.parent.module.study.choosecourse

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.telrilio.parent.R
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

/**
 * Lists the options by name and highlights the checked one.
 */
class CommonChooseAdapter<T : BaseSelectOption> : BaseRecyclerAdapter<T, CommonChooseAdapter<T>.OptionViewHolder>() {

    override fun onViewHolderCreate(parent: ViewGroup?, viewType: Int): OptionViewHolder {
        return OptionViewHolder(R.layout.comm_item_choose_class, parent)
    }

    inner class OptionViewHolder(resId: Int, parent: ViewGroup?) : BaseViewHolder<T>(resId, parent) {
        private lateinit var tvName: TextView

        /**
         * Looks the name view up once per holder, and bind reuses it.
         */
        override fun init(context: Context?) {
            super.init(context)
            tvName = itemView.findViewById(R.id.comm_tv_class_name)
        }

        override fun bind(item: T, position: Int) {
            super.bind(item, position)
            tvName.text = item.optionName
            // The color is set on every bind, checked or not, because a recycled holder keeps the
            // previous row's color.
            tvName.setTextColor(ContextCompat.getColor(context,
                if (item.isChecked) R.color.colorPrimary else R.color.text_normal))
        }
    }
}
