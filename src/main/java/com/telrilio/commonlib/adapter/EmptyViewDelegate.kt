/*
 * Binds an Int list item to a blank row, using the value as the pixel height of the row's Space so
 * a list can insert gaps of a chosen size.
 */
package com.telrilio.commonlib.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.commonlib.R

class EmptyViewDelegate : QuickItemBinder<Int>() {
    override fun getLayoutId() = R.layout.comm_layout_empty

    override fun convert(holder: BaseViewHolder, data: Int) {
        val viewHeight = data
        // Width wraps content; a value of 0 gives a zero-height gap.
        holder.itemView.findViewById<Space>(R.id.comm_space_item).layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, viewHeight)
    }
}
