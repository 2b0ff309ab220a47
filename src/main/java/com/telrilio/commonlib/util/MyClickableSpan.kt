/*
 * Both the drawing and the tap are overridden: updateDrawState paints the text in colorPrimary and
 * removes the underline, and onClick forwards to the optional listener. With a null listener the
 * span is styled but does nothing when tapped.
 */
package com.telrilio.commonlib.util

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.telrilio.commonlib.R

/** Link-coloured text without underline; a tap goes to onClickListener. */
class MyClickableSpan(private val context: Context, private val onClickListener: View.OnClickListener?) : ClickableSpan() {
    override fun onClick(widget: View) {
        onClickListener?.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(context, R.color.colorPrimary)
        ds.isUnderlineText = false
    }
}
