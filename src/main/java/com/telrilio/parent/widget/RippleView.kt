/*
 * Draws a ring that grows outward from a fixed inner radius to the view's half-width and fades as
 * it grows, for as long as showRipple(true) is in effect. Each onDraw pass draws one frame, moves
 * the radius out by one pixel and invalidates the view, so the drawing calls drive the animation.
 * showRipple(false) ends the loop after the next draw.
 */
package com.telrilio.parent.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View

import com.telrilio.parent.R

class RippleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val paint: Paint = Paint()
    private var porterDuffXfermode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    /**
     * The inner radius is fixed at half of the today_plan_item_width dimension, in pixels, and is
     * also where the ring restarts.
     */
    private val startRadius: Float = context.applicationContext.resources.getDimension(R.dimen.today_plan_item_width) / 2
    private var radius: Float = startRadius
    private var showRipple: Boolean = false

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#FFE8A6")
    }

    fun showRipple(showRipple: Boolean) {
        this.showRipple = showRipple
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        if (showRipple) {
            // Example: with startRadius 40 and a 200 px wide view, maxRadius is 100, so at radius
            // 70 the alpha is 255 × (1 − 30/60) ≈ 127.
            val maxRadius: Float = (width / 2).toFloat()
            // Fade out as the ring grows towards the view edge
            paint.alpha = (255f * (1 - (radius - startRadius) / (maxRadius - startRadius))).toInt()
            val cx: Float = width / 2f
            val cy: Float = height / 2f
            // An offscreen layer lets the CLEAR circle erase only the disc just drawn here, not
            // the content under the view.
            val saveLayer: Int = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            canvas.drawCircle(cx, cy, radius, paint)
            // Clear the inner circle so only a ring remains
            paint.xfermode = porterDuffXfermode
            canvas.drawCircle(cx, cy, startRadius, paint)
            // The xfermode is reset so that the next frame's outer circle draws normally.
            paint.xfermode = null
            canvas.restoreToCount(saveLayer)
            radius++
            if (radius > maxRadius) {
                radius = startRadius
            }
            // The redraw request continues the loop. radius keeps its value when the ripple is
            // hidden, so showing it again resumes from that size.
            invalidate()
        }
    }
}
