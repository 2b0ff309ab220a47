/*
 * A vertical bottom-bar tab: a 24dp icon above an 11sp title, both read from android:src and
 * android:text in the layout. selected and unSelected set the selection on the layout itself, and
 * the ViewGroup passes it on to both children. The title's colour list then shows orange when
 * selected and grey otherwise. Clicks go to one listener, with the tab as the argument.
 */
package com.telrilio.parent.widget.bottomnav

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One tab of the bottom bar: icon (android:src, best a state_selected selector) over its title
 * (android:text); selecting the tab selects both.
 */
class LottieTabView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {

    interface OnLottieClickInterface {
        fun onLottieClick(lottieTabView: LottieTabView)
    }

    private val mIcon = ImageView(context)
    private val mTitle = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // The order of the attribute array fixes the indices: 0 is src and 1 is text. A missing
        // attribute gives a null drawable or null text.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.src, android.R.attr.text))
        mIcon.setImageDrawable(a.getDrawable(0))
        mTitle.text = a.getText(1)
        a.recycle()
        // 24dp in pixels; at density 3 this is 72 px.
        val size = (24 * resources.displayMetrics.density).toInt()
        addView(mIcon, LayoutParams(size, size))
        mTitle.textSize = 11f
        // A state list uses the first entry that matches, so the selected state must come before
        // the empty catch-all.
        mTitle.setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(0xFFFF8A00.toInt(), 0xFF8C8C8C.toInt())))
        addView(mTitle)
    }

    fun observeLottieClick(listener: OnLottieClickInterface) {
        // Replaces any earlier click listener, so only one listener is kept.
        setOnClickListener { listener.onLottieClick(this) }
    }

    fun selected() {
        isSelected = true
    }

    fun unSelected() {
        isSelected = false
    }
}
