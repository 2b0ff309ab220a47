/*
 * Routes clicks on a RecyclerView's item views to one listener: the shared OnClickListener is put
 * on each child as it attaches while a listener is set, and on the current children when one is
 * set.
 */
package com.telrilio.parent.module.university.audio

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 给 RecyclerView 的条目加点击监听
 */
class ItemClickSupport private constructor(private val recyclerView: RecyclerView) {

    fun interface OnItemClickListener {
        fun onItemClicked(recyclerView: RecyclerView, v: View, position: Int)
    }

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * The position comes from the holder at click time and can be RecyclerView.NO_POSITION while
     * an update is pending.
     */
    private val onClickListener = View.OnClickListener { v ->
        onItemClickListener?.onItemClicked(recyclerView, v, recyclerView.getChildViewHolder(v).adapterPosition)
    }

    init {
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                if (onItemClickListener != null) view.setOnClickListener(onClickListener)
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    fun setOnItemClickListener(listener: OnItemClickListener?): ItemClickSupport {
        onItemClickListener = listener
        // Setting null leaves these handlers in place, and they then do nothing.
        for (i in 0 until recyclerView.childCount) recyclerView.getChildAt(i).setOnClickListener(onClickListener)
        return this
    }

    companion object {
        fun addTo(view: RecyclerView) = ItemClickSupport(view)
    }
}
