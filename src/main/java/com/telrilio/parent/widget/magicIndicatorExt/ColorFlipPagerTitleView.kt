/*
 * A pager title that switches between its normal and selected colour in one step at the midpoint
 * of a swipe.
 */
package com.telrilio.parent.widget.magicIndicatorExt

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * Title whose colour flips between normal and selected once a swipe passes half way.
 */
class ColorFlipPagerTitleView(context: Context) : SimplePagerTitleView(context) {

    private val mChangePercent = 0.5f

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        // From 0.5 on, the leaving title turns normal and the entering title turns selected, so
        // both switch together. At 0.4 the old title still shows selected.
        setTextColor(if (leavePercent >= mChangePercent) mNormalColor else mSelectedColor)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        setTextColor(if (enterPercent >= mChangePercent) mSelectedColor else mNormalColor)
    }
}
