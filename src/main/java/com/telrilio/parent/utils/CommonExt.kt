/*
 * Configures a RecyclerView in one chained call (layout manager, fixed size, adapter, nested
 * scrolling) and returns the same view.
 */
package com.telrilio.parent.utils

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.init(
    layoutManger: RecyclerView.LayoutManager,
    bindAdapter: RecyclerView.Adapter<*>,
    isScroll: Boolean = true
): RecyclerView {
    this.layoutManager = layoutManger
    setHasFixedSize(true)
    adapter = bindAdapter
    isNestedScrollingEnabled = isScroll
    return this
}
