/*
 * Three AppCompatTextView subclasses set a typeface only in their init blocks, so the face applies
 * whether the view comes from XML or from code. BoldTextView keeps the inherited family and adds
 * bold, while the other two switch to a system sans-serif family.
 */
package com.telrilio.commonlib.widget.font

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Text in a bold face. */
class BoldTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        // Passing a style together with the current typeface makes Android fake the bold weight
        // when the family has no bold face.
        setTypeface(typeface, Typeface.BOLD)
    }
}

/** Text in the light sans-serif face. */
class ThinTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
    }
}

/** Text in the thin sans-serif face. */
class TinyTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        typeface = Typeface.create("sans-serif-thin", Typeface.NORMAL)
    }
}
