/*
 * Smoothly scrolls a RecyclerView until the target item sits flush with the list's start edge, on
 * either axis.
 */
package com.telrilio.parent.utils

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * 平滑滚动, 让目标条目停在列表开头
 */
object RecyclerViewScollerHelper {

    fun smoothMoveToPosition(recyclerView: RecyclerView, position: Int) {
        val layoutManager = recyclerView.layoutManager ?: return
        // A missing layout manager or an out-of-range position is ignored, and no scroll starts.
        if (position < 0 || position >= layoutManager.itemCount) return
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // SNAP_TO_START on both axes lines the item up with the start edge, instead of
            // stopping as soon as it becomes visible.
            override fun getHorizontalSnapPreference() = SNAP_TO_START
            override fun getVerticalSnapPreference() = SNAP_TO_START
        }
        scroller.targetPosition = position
        layoutManager.startSmoothScroll(scroller)
    }
}
