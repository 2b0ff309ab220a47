/*
 * Item decoration for linear and grid RecyclerViews. getItemOffsets reserves the gaps, and onDraw
 * paints the row gaps. Both locate an item through dataSlot, which gives its index among the data
 * rows only, so rows that are not data are skipped and a header does not shift the columns.
 * isHorizontalList swaps the axes for horizontal lists.
 */
package com.melmemex.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melmemex.widget.recycler.BaseRecyclerAdapter

/**
 * Spacing for linear and grid lists: [space] between items, [edgeSpace] around them, the gaps
 * between rows filled with [dividerColor] (inset by the two margins) when it is not 0.
 * Head, foot and load rows of a BaseRecyclerAdapter get no spacing.
 */
class BaseItemDecoration @JvmOverloads constructor(
    private val space: Int,
    private val edgeSpace: Int = 0,
    @ColorInt private val dividerColor: Int = 0,
    private val dividerMarginStart: Int = 0,
    private val dividerMarginEnd: Int = 0,
    private val includeFirst: Boolean = true,
    private val includeLast: Boolean = true
) : RecyclerView.ItemDecoration() {

    /**
     * The color is fixed when the decoration is built.
     */
    private val paint = Paint().apply { color = dividerColor }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val (index, count) = parent.dataSlot(view) ?: return
        // A linear list counts as one span.
        val spans = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val row = index / spans
        val lastRow = (count - 1) / spans
        // Across the list: edgeSpace at both ends, space between columns, equal widths.
        val share = (2f * edgeSpace + (spans - 1) * space) / spans
        // The column is index % spans. In that example, columns 0, 1 and 2 get start 12, 6 and 0
        // and end 0, 6 and 12, so each column pair is 6 apart and the outer edges are 12.
        // Fractions are truncated by toInt.
        val start = (edgeSpace + index % spans * (space - share)).toInt()
        val end = (share - start).toInt()
        val before = if (row == 0 && includeFirst) edgeSpace else 0
        // Rows before the last are followed by space; the last row gets edgeSpace unless
        // includeLast is false.
        val after = if (row < lastRow) space else if (includeLast) edgeSpace else 0
        if (parent.isHorizontalList()) outRect.set(before, start, after, end) else outRect.set(start, before, end, after)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A 0 color means no divider, so nothing is drawn.
        if (dividerColor == 0) return
        val spans = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val (index, count) = parent.dataSlot(child) ?: continue
            // The last row gets no divider, since no row follows it.
            if (index / spans >= (count - 1) / spans) continue
            // Translation is added so the divider moves with an item during animations.
            val x = child.translationX
            val y = child.translationY
            if (parent.isHorizontalList()) {
                // In a horizontal list the divider fills the space-wide gap right of the child,
                // inset from top and bottom by the margins.
                c.drawRect(child.right + x, child.top + y + dividerMarginStart, child.right + x + space, child.bottom + y - dividerMarginEnd, paint)
            } else {
                // In a vertical list the divider fills the space-wide gap below the child, inset
                // from left and right by the margins.
                c.drawRect(child.left + x + dividerMarginStart, child.bottom + y, child.right + x - dividerMarginEnd, child.bottom + y + space, paint)
            }
        }
    }

    class Builder {
        var space = 0
        var edgeSpace = 0
        var includeFirst = true
        var includeLast = true
        var dividerColor = 0

        fun setSpace(space: Int): Builder = apply { this.space = space }

        fun setEdgeSpace(edgeSpace: Int): Builder = apply { this.edgeSpace = edgeSpace }

        fun setIncludeFirst(includeFirst: Boolean): Builder = apply { this.includeFirst = includeFirst }

        fun setIncludeLast(includeLast: Boolean): Builder = apply { this.includeLast = includeLast }

        fun setDividerColor(@ColorInt dividerColor: Int): Builder = apply { this.dividerColor = dividerColor }

        /**
         * The Builder has no divider margins, so both are passed as 0.
         */
        fun build() = BaseItemDecoration(space, edgeSpace, dividerColor, 0, 0, includeFirst, includeLast)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

/**
 * Only a LinearLayoutManager (GridLayoutManager included) set to HORIZONTAL counts. Any other
 * layout manager is treated as vertical.
 */
internal fun RecyclerView.isHorizontalList() =
    (layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL

/**
 * Index of the item among the data rows and their count; null for head, foot and load rows.
 */
internal fun RecyclerView.dataSlot(view: View): Pair<Int, Int>? {
    val position = getChildAdapterPosition(view)
    val adapter = adapter ?: return null
    // NO_POSITION covers a view with no adapter position, such as one being removed.
    if (position == RecyclerView.NO_POSITION) return null
    // With another adapter, every row counts as data.
    if (adapter !is BaseRecyclerAdapter<*, *>) return position to adapter.itemCount
    val index = position - adapter.headersCount
    // Subtracting the header gives the data index. Anything before 0 or past the data, such as the
    // state or foot row, gives null.
    return if (index in 0 until adapter.dataCount) index to adapter.dataCount else null
}
