/*
 * Shows the same three-star display as ThreeStarView, inflated from a horizontal layout, with the
 * gap between stars set by a divider drawable. The spacing attribute sets the width of a
 * GradientDrawable that becomes the inner layout's divider. The drawables and starting count are
 * read from the shared ThreeStarView styleable, with packaged icons as a fallback.
 */
package com.telrilio.parent.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat

import com.telrilio.parent.R

class ThreeStarViewHorizontal @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    private lateinit var mStarViewList: Array<AppCompatImageView>
    /**
     * This inner layout carries the divider, not this view itself.
     */
    private lateinit var mStarHorzontalLayout: LinearLayoutCompat

    private var mStarsNumber: Int = 0
    private var mStarSpaceWidth: Int = 0

    private var mEmptyStarDrawable: Drawable? = null
    private var mFullStarDrawable: Drawable? = null
    private lateinit var mDividerDrawable: GradientDrawable

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_three_star_horizontal, this, true)
        mStarHorzontalLayout = view.findViewById(R.id.star_horzontal_layout)
        mStarViewList = arrayOf(
                view.findViewById(R.id.iv_1_three_star_view),
                view.findViewById(R.id.iv_2_three_star_view),
                view.findViewById(R.id.iv_3_three_star_view)
        )
        // ThreeStarView styleable indices: 0 empty star, 1 full star, 2 star spacing, 3 stars number
        context.obtainStyledAttributes(attrs, R.styleable.ThreeStarView).apply {
            mFullStarDrawable = getDrawable(1) ?: AppCompatResources.getDrawable(context, R.drawable.ic_picbook_full_star)
            mEmptyStarDrawable = getDrawable(0) ?: AppCompatResources.getDrawable(context, R.drawable.ic_picbook_empty_star)
            mStarsNumber = getInt(3, 0)
            // The spacing defaults to 2 px when the attribute is absent. toInt truncates
            // fractional pixels, so 2.7 px becomes 2.
            mStarSpaceWidth = getDimension(2, 2F).toInt()

            // The stroke width and the drawable width both equal the spacing, so any divider the
            // inner layout shows is mStarSpaceWidth pixels wide.
            mDividerDrawable = GradientDrawable().apply {
                setStroke(mStarSpaceWidth, Color.RED)
                setSize(mStarSpaceWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            // The divider must be assigned after the spacing is read and before the first render.
            mStarHorzontalLayout.dividerDrawable = mDividerDrawable
            setStarsNumber(mStarsNumber)
            recycle()
        }
    }

    /**
     * Same rule as ThreeStarView: null counts as zero and only indices below the count get the
     * full star. Example: 1 gives full, empty, empty.
     */
    fun setStarsNumber(number: Int?) {
        for (index in 0 until mStarViewList.size) {
            var drawable = mFullStarDrawable
            if (index >= (number ?: 0)) {
                drawable = mEmptyStarDrawable
            }
            mStarViewList[index].setImageDrawable(drawable)
        }
    }
}
