/*
 * Turns each ViewPager2 page into an overlapping carousel card, based on the page's signed offset
 * from the centre. transformPage sets the page's elevation, Y rotation, uniform scale, a pull
 * toward the centre plus a dp gap, and an alpha fade. The init block rejects a minScale or
 * unSelectedItemAlpha outside 0..1. An orientation other than horizontal or vertical only throws
 * once the first page is transformed.
 */
package com.telrilio.parent.study.listening

import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.blankj.utilcode.util.ConvertUtils

import kotlin.math.abs
import kotlin.math.pow

class OverlapSliderTransformer(private val orientation: Int, private val minScale: Float = 0.3f, private val unSelectedItemRotation: Float = 0.5f, private val unSelectedItemAlpha: Float = 0.5f, private val itemGap: Float = 150f) : ViewPager2.PageTransformer {

    //缩放值
    private val scalingValue = 0.5f

    init {
        if (minScale !in 0.0f..1.0f) throw IllegalArgumentException("minScale value should be between 1.0 to 0.0")
        if (unSelectedItemAlpha !in 0.0f..1.0f) throw IllegalArgumentException("unSelectedItemAlpha value should be between 1.0 to 0.0")
    }

    override fun transformPage(page: View, position: Float) {
        // Pages further from the centre get a lower elevation, so the centred page draws over its
        // neighbours.
        page.elevation = -abs(position)

        //交错的幅度, 左右位于同样高度
        val scaleValuesForSecondAndAboveItems: Float = (1 - abs(position * scalingValue )).coerceAtLeast(scalingValue)
        //unSelectedItemRotation不为0时开启旋转
        if (unSelectedItemRotation != 0f)
            // The angle grows as the page moves away from the centre, and its sign follows the
            // side. At position 1 the value is max(1 - 0.5, 0.5) = 0.5, giving 0.5 * 0.5 = 0.25
            // degrees.
            page.rotationY = (if (position > 0) unSelectedItemRotation else -unSelectedItemRotation) * (1-scaleValuesForSecondAndAboveItems)

        /*
         Scaling of page manage here
         */
        val scaling = (1 - abs(position * scalingValue )).coerceAtLeast(minScale)

        // At position 1 the scale is 1 - 0.5 = 0.5. At position 2 it is 0, which is clamped to
        // minScale, 0.3 by default.
        page.scaleX = scaling
        page.scaleY = scaling

        /*
        Translation(shift) another view to make sure pages looks close together.
        Also, we need to translate opposite way to make it look align to center
         */
        when (orientation) {
            // width * (1 - scaling) pulls the shrunken page back toward the centre, then half the
            // dp gap per position pushes it out again. The vertical branch also uses the width,
            // but with the full gap.
            ViewPager2.ORIENTATION_HORIZONTAL -> page.translationX = (if (position > 0) -page.width else page.width) * (1 - scaling) + ConvertUtils.dp2px(itemGap/2) * position
            ViewPager2.ORIENTATION_VERTICAL -> page.translationY = (if (position > 0) -page.width else page.width) * (1 - scaling) + ConvertUtils.dp2px(itemGap) * position
            else -> throw IllegalArgumentException("Gives correct orientation value, ViewPager2.ORIENTATION_HORIZONTAL or ViewPager2.ORIENTATION_VERTICAL")

        }

        if (unSelectedItemAlpha != 1f) {
            when (position) {
                in -1f..1f -> {
                    // Within one page of the centre, alpha runs from 1 at the centre to 0.5 at ±1.
                    // Beyond that, 0.5 / position² gives 0.125 at position 2.
                    page.alpha = 0.5f + (1 - abs(position)) * 0.5f
                }
                else -> {
                    page.alpha = 0.5f / position.pow(2)
                }
            }
        }
    }
}
