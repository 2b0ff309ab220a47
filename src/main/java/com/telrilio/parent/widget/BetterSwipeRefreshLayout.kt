/*
 * SwipeLayout that decides, for each gesture, whether its parent may intercept touches. It claims
 * the touch on down. A mostly horizontal move hands the gesture to the parent, unless a vertical
 * move has already happened in that gesture. Up and cancel release the claim. Every event still
 * goes on to SwipeLayout.
 */
package com.telrilio.parent.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.melmemex.widget.SwipeLayout

class BetterSwipeRefreshLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null)
    : SwipeLayout(context, attrs){

    private var startX = 0
    private var startY = 0
    /**
     * Latches true on the first vertical-dominant move, so later horizontal moves in the same
     * gesture stay with this layout.
     */
    private var beginScrolll = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when(ev.action){
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x.toInt()
                startY = ev.y.toInt()
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val endX = ev.x.toInt()
                val endY = ev.y.toInt()
                // Example: down at (100,100), move to (140,110) gives 40 > 10, so the parent may
                // take over if no vertical move came first.
                if(Math.abs(endX- startX) > Math.abs(endY - startY)) {// x轴移动距离大于y轴时交给父布局处理
                    if(!beginScrolll) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                } else {
                    beginScrolll = true
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
                beginScrolll = false
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                beginScrolll = false
            }
        }

        return super.dispatchTouchEvent(ev)
    }
}
