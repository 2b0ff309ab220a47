/*
 * Shifts the left or right compound drawable and the text together, so the pair sits centred in
 * the view's width.
 */
package com.telrilio.parent.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView whose left (or right) drawable and text are centred together as one block.
 */
class DrawableCenterTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = android.R.attr.textViewStyle)
    : AppCompatTextView(context, attrs, defStyle) {

    override fun onDraw(canvas: Canvas) {
        val drawables = compoundDrawables
        val drawable = drawables[0] ?: drawables[2]
        if (drawable != null) {
            // Width of the drawable, its padding and the text as one block. For example, a 300 px
            // view with 20 px padding on each side and a 160 px block leaves free = 100, so the
            // block moves 50 px.
            val bodyWidth = paint.measureText(text.toString()) + drawable.intrinsicWidth + compoundDrawablePadding
            val free = width - paddingLeft - paddingRight - bodyWidth
            val left = drawables[0] != null
            // The block is first pinned to one side, so that moving it by half the free space
            // centres it. With a right drawable it is pinned to the end and moved left.
            gravity = (if (left) Gravity.START else Gravity.END) or Gravity.CENTER_VERTICAL
            canvas.save()
            canvas.translate(if (left) free / 2 else -free / 2, 0f)
            super.onDraw(canvas)
            canvas.restore()
        } else {
            super.onDraw(canvas)
        }
    }
}
