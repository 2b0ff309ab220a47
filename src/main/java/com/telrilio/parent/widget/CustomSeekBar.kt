/*
 * Seekbar whose touch input can be switched off. While disabled, onTouchEvent returns false, so
 * drags do not move the thumb. The view stays enabled, and setting progress from code still works.
 */
package com.telrilio.parent.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class CustomSeekBar : androidx.appcompat.widget.AppCompatSeekBar {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var disable = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if(disable) false
        else super.onTouchEvent(event)
    }


    /**
     * 设置seekbar能否拖动
     */
    fun setDisable(disable: Boolean){
        this.disable = disable
    }
}
