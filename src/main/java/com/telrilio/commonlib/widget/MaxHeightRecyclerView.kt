/*
 * Caps a RecyclerView's measured height at the maxHeight attribute, which is read once at
 * construction and applied on every measure pass.
 */
package com.telrilio.commonlib.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telrilio.commonlib.R

/**
 * RecyclerView whose height is capped by the maxHeight attribute.
 */
class MaxHeightRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    private var mMaxHeight: Int = 0

    init {
        val array: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView)
        // Stays 0 if the attribute is absent; match_parent or wrap_content yield negative values,
        // so the cap stays off.
        mMaxHeight = array.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, mMaxHeight)
        array.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var heightSpec = heightSpec
        if (mMaxHeight > 0) {
            // Replaces the parent's height spec outright: with maxHeight 300px, content may
            // measure anywhere up to 300px.
            heightSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthSpec, heightSpec)
    }
}
