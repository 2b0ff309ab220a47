/*
 * A RecyclerView that decides, on each move, whether its parent may take over the gesture. On down
 * it blocks interception. On each move it allows interception again unless the drag runs mainly
 * along this list's axis and the list can still scroll that way. On up or cancel it lifts the
 * block.
 */
package com.telrilio.parent.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Keeps a gesture along its own scroll direction from being taken by a scrolling parent.
 */
class BetterRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0)
    : RecyclerView(context, attrs, defStyle) {

    private var startX = 0f
    private var startY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                // Blocking on down keeps the parent from taking the first move before a direction
                // is known.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - startX
                val dy = ev.y - startY
                val horizontal = layoutManager?.canScrollHorizontally() == true
                // A drag toward negative dx or dy moves the content toward its end, so direction 1
                // is checked. For example, dx=-30 and dy=10 in a horizontal list already at its
                // end gives false, and the parent may take the swipe.
                val mine = if (horizontal) abs(dx) > abs(dy) && canScrollHorizontally(if (dx < 0) 1 else -1)
                        else abs(dy) > abs(dx) && canScrollVertically(if (dy < 0) 1 else -1)
                parent?.requestDisallowInterceptTouchEvent(mine)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }
}
