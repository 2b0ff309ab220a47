/*
 * Keeps a MagicIndicator in step with a ViewPager2 by forwarding scroll offsets, page selection
 * and scroll-state changes from a registered page-change callback to the indicator's matching
 * methods.
 */
package com.telrilio.parent.module.university.audio

import androidx.viewpager2.widget.ViewPager2
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 让指示器跟随 ViewPager2 翻页
 */
fun bind(magicIndicator: MagicIndicator, viewPager: ViewPager2) {
    viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)

        override fun onPageSelected(position: Int) = magicIndicator.onPageSelected(position)

        override fun onPageScrollStateChanged(state: Int) = magicIndicator.onPageScrollStateChanged(state)
    })
}
