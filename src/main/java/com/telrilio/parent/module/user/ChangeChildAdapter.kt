/*
 * Binds Child items into ChangeChildViewHolder rows and hands each row the selected child so it
 * can mark itself.
 */
package com.telrilio.parent.module.user

import android.view.ViewGroup

import com.telrilio.commonlib.user.Child
import com.telrilio.parent.R
import com.melmemex.widget.recycler.BaseRecyclerAdapter

class ChangeChildAdapter : BaseRecyclerAdapter<Child, ChangeChildViewHolder>() {

    /**
     * Setting this does not redraw existing rows, so the caller has to notify the adapter after
     * changing it.
     */
    var selectChild: Child? = null

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): ChangeChildViewHolder {
        return ChangeChildViewHolder(R.layout.item_change_child, parent)
    }

    override fun onViewHolderBind(holder: ChangeChildViewHolder?, position: Int) {
        holder?.run {
            val item = getItem(position)
            bind(item, position, selectChild)
        }
    }
}
