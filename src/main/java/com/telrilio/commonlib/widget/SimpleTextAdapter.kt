/*
 * Shows a list of strings, one per row, each inflated from comm_dialog_item_text and written into
 * its tv_text view by the holder's bind.
 */
package com.telrilio.commonlib.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.telrilio.commonlib.R
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

class SimpleTextAdapter :
    BaseRecyclerAdapter<String, SimpleTextAdapter.ChooseClassViewHolder>() {
    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): ChooseClassViewHolder {
        return ChooseClassViewHolder(R.layout.comm_dialog_item_text, parent)
    }

    class ChooseClassViewHolder(res: Int, parent: ViewGroup) :
        BaseViewHolder<String>(res, parent) {
        private lateinit var tv_text: TextView

        override fun init(context: Context) {
            super.init(context)
            // Looked up once per holder here, so bind can reuse the reference for every row the
            // holder later shows.
            tv_text = itemView.findViewById(R.id.tv_text)
        }

        override fun bind(
            instClass: String?,
            pos: Int
        ) {
            super.bind(instClass, pos)
            // A null item leaves the row's text empty.
            tv_text.text = instClass
        }
    }
}
