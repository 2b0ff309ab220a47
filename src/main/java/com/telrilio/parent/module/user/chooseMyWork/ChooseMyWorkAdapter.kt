/*
 * Shows strings as rows in a recycler. The row whose text equals selectWork is drawn in the
 * primary color, and every other row uses the normal text color. Each holder looks up its TextView
 * once in init and reuses it on every bind.
 */
package com.telrilio.parent.module.user.chooseMyWork

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.telrilio.parent.R
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

class ChooseMyWorkAdapter : BaseRecyclerAdapter<String, ChooseMyWorkAdapter.ChooseWorkViewHolder>() {
    /**
     * Each item is compared by value in bind, so at most rows equal to this string are
     * highlighted. Changing it does not redraw anything until the adapter is notified.
     */
    var selectWork: String? = null

    override fun onViewHolderCreate(parent: ViewGroup?, viewType: Int): ChooseWorkViewHolder {
        return ChooseWorkViewHolder(R.layout.comm_item_choose_class, parent)
    }

    inner class ChooseWorkViewHolder(resId: Int, parent: ViewGroup?) : BaseViewHolder<String>(resId, parent) {
        private lateinit var tv_class_name: TextView
        override fun init(context: Context?) {
            super.init(context)
            tv_class_name = itemView.findViewById(R.id.comm_tv_class_name)
        }

        override fun bind(item: String?, position: Int) {
            super.bind(item, position)
            // Kotlin's toString on a null item yields the text "null" rather than throwing.
            tv_class_name.text = item.toString()
            val equals = item == selectWork
            tv_class_name.setTextColor(
                if (equals) ContextCompat.getColor(context, R.color.colorPrimary) else ContextCompat.getColor(
                    context,
                    R.color.text_normal
                )
            )
        }
    }
}
