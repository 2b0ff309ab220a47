/*
 * Shows three star images from an inflated layout. The first N stars get a full-star drawable and
 * the rest get an empty-star drawable. The drawables and the starting count come from the
 * ThreeStarView styleable attributes, with packaged icons as a fallback, and setStarsNumber
 * changes the count later.
 */
package com.telrilio.parent.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat

import com.telrilio.parent.R

class ThreeStarView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attributeSet, defStyleAttr) {
    private var mStarsNumber: Int = 0
    private var mFullStarDrawable: Drawable? = null
    private var mEmptyStarDrawable: Drawable? = null
    /**
     * Array order sets the fill order: index 0 fills first.
     */
    private lateinit var mStarViewList: Array<AppCompatImageView>

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_three_star, this, true)
        mStarViewList = arrayOf(
                view.findViewById(R.id.iv_1_three_star_view),
                view.findViewById(R.id.iv_2_three_star_view),
                view.findViewById(R.id.iv_3_three_star_view)
        )
        // ThreeStarView styleable indices: 0 empty star, 1 full star, 3 stars number
        context.obtainStyledAttributes(attributeSet, R.styleable.ThreeStarView).apply {
            // A drawable left unset in XML returns null, which picks the packaged icon.
            mFullStarDrawable = getDrawable(1)
                    ?: AppCompatResources.getDrawable(context, R.drawable.ic_picbook_full_star)
            mEmptyStarDrawable = getDrawable(0)
                    ?: AppCompatResources.getDrawable(context, R.drawable.ic_picbook_empty_star)
            mStarsNumber = getInt(3, 0)
            // This runs after both drawables are assigned, so the first render uses them.
            setStarsNumber(mStarsNumber)
            recycle()
        }
    }

    /**
     * A null count is treated as zero. Counts of three or more fill every star, and zero or
     * negative counts leave all three empty. Example: 2 gives full, full, empty.
     */
    fun setStarsNumber(number: Int?) {
        for (index in 0 until mStarViewList.size) {
            var drawable: Drawable? = mFullStarDrawable
            if (index >= (number ?: 0)) {
                drawable = mEmptyStarDrawable
            }
            mStarViewList[index].setImageDrawable(drawable)
        }
    }
}
