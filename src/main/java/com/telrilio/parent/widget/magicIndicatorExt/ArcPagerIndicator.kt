/*
 * Draws a filled quadratic arc on the bottom edge beneath the pager titles, with its ends on the
 * current title's left and right edges. onPositionDataProvide supplies the title bounds.
 * onPageScrolled moves the ends between the current title and the next one, and onDraw builds the
 * shape. Nothing is drawn until a scroll has set a span wider than zero.
 */
package com.telrilio.parent.widget.magicIndicatorExt

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

/**
 * A filled arc, lineHeight high, under the current title; it slides with the pager.
 */
class ArcPagerIndicator(context: Context) : View(context), IPagerIndicator {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val mPath = Path()
    private var mPositions: List<PositionData> = emptyList()
    private var mLineHeight = 0
    private var mArcLeft = 0f
    private var mArcRight = 0f

    fun setLineHeight(lineHeight: Int) {
        mLineHeight = lineHeight
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val current = mPositions.getOrNull(position) ?: return
        // The last page has no next title, so the arc stays on the current one.
        val next = mPositions.getOrNull(position + 1) ?: current
        // Ends move in a straight line with the offset. For example, titles at 0–100 and 120–200
        // with offset 0.5 put the arc at 60–150.
        mArcLeft = current.mLeft + (next.mLeft - current.mLeft) * positionOffset
        mArcRight = current.mRight + (next.mRight - current.mRight) * positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        mPositions = dataList
    }

    override fun onDraw(canvas: Canvas) {
        if (mArcRight <= mArcLeft) return
        val bottom = height.toFloat()
        mPath.reset()
        mPath.moveTo(mArcLeft, bottom)
        // The control point is 2×lineHeight above the bottom, so the curve peaks exactly
        // lineHeight high. Closing the path back along the bottom edge makes a filled shape.
        mPath.quadTo((mArcLeft + mArcRight) / 2, bottom - 2 * mLineHeight, mArcRight, bottom)
        mPath.close()
        canvas.drawPath(mPath, mPaint)
    }
}
