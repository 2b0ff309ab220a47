/*
 * Builds the course-level tabs for a CommonNavigator from a list that may be null. Each level
 * becomes a clip-style title, white with a purple clip color, drawn over a white pill-shaped line
 * indicator. Taps report the tab index to the optional listener.
 */
package com.telrilio.parent.module.rank

import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.parent.module.rank.widget.RankClipPagerTitleView
import com.telrilio.parent.module.university.bean.CourseLevelByRank
import com.melmemex.widget.recycler.OnItemClickListener
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class RankCourseLevelNavigatorAdapter(private val rankAreaTypeList: List<CourseLevelByRank>?) : CommonNavigatorAdapter() {
    var onItemClickListener: OnItemClickListener? = null

    override fun getCount(): Int {
        // A null list gives zero tabs, so the navigator never asks for a title.
        return rankAreaTypeList?.size?:0
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        // the last title is told it is the last one
        val view = RankClipPagerTitleView(context,index == (rankAreaTypeList?.size?:0) - 1)
        // getOrNull leaves the text null instead of throwing when the index is out of range.
        view.text = rankAreaTypeList?.getOrNull(index)?.text
        view.setTextSize(ConvertUtils.dp2px(15F))
        view.setTextColor(Color.WHITE)
        view.setClipColor(Color.parseColor("#7B58F9"))
        view.setOnClickListener{
            onItemClickListener?.onItemClick(null,view,index)
        }
        return view
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        val lineHeight = ConvertUtils.dp2px(28F).toFloat()
        indicator.lineHeight = lineHeight
        // Using half the height as the radius rounds the ends fully: at density 3, 28dp is 84px
        // with a 42px radius.
        indicator.roundRadius = lineHeight/2
        indicator.setColors(Color.WHITE)
        return indicator
    }
}
