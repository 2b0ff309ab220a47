package com.melmemex.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melmemex.widget.dataSlot
import com.melmemex.widget.isHorizontalList

/**
 * Fixed spacing along a linear list: [space] between items (unless [vertical] is false), before
 * the first one with [horizontalItemDecoration], after the last one with [havePadding], and on
 * both sides across the list with [horizontalMarginEnable].
 */
class SimpleDivider(
    private val space: Int,
    private val horizontalItemDecoration: Boolean = false,
    private val horizontalMarginEnable: Boolean = false,
    private val vertical: Boolean = true,
    private val havePadding: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val (index, count) = parent.dataSlot(view) ?: return
        val before = if (horizontalItemDecoration && index == 0) space else 0
        val after = (if (vertical && index < count - 1) space else 0) + (if (havePadding && index == count - 1) space else 0)
        val side = if (horizontalMarginEnable) space else 0
        if (parent.isHorizontalList()) outRect.set(before, side, after, side) else outRect.set(side, before, side, after)
    }
}
