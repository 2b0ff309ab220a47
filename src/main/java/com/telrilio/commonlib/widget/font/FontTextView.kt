/*
 * Text view that reads a font name from its XML attributes and, when one is given, applies the
 * Typeface that FontLoader resolves for it.
 */
package com.telrilio.commonlib.widget.font

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.telrilio.commonlib.R

class FontTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView)

        val fontString = a.getString(R.styleable.FontTextView_fontTypeface)
        // Recycled right after the one read it serves.
        a.recycle()
        // A missing or empty name keeps the typeface set by the style.
        if(fontString != null && fontString.isNotEmpty()){
            val tf = FontLoader.getTypeface(context.applicationContext,fontString)
            typeface=tf
        }
    }
}
