/*
 * Feeds a MagicIndicator CommonNavigator with one tab per area key. Each tab shows the label that
 * RankTypeArea.parseChinese gives for its key and fades between half-transparent and solid white,
 * over an arc indicator. Taps are passed on as the tab's index, so the caller maps that index back
 * into the same list.
 */
package com.telrilio.parent.module.rank

import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.parent.widget.magicIndicatorExt.ArcPagerIndicator
import com.telrilio.parent.widget.magicIndicatorExt.ColorFlipPagerTitleView
import com.melmemex.widget.recycler.OnItemClickListener
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class RankAreaNavigatorAdapter(private val rankAreaTypeList: List<String>) : CommonNavigatorAdapter() {
    /**
     * Optional; while it is null, tab taps do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    override fun getCount(): Int {
        return rankAreaTypeList.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val view = ColorFlipPagerTitleView(context)
        view.text = RankTypeArea.parseChinese(rankAreaTypeList[index])
        view.textSize = 17F
        view.selectedColor = Color.WHITE
        view.normalColor = Color.parseColor("#80FFFFFF")
        view.setOnClickListener{
            // The first argument is always null here, so receivers must take the position from
            // index.
            onItemClickListener?.onItemClick(null,view,index)
        }
        return view
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = ArcPagerIndicator(context)
        indicator.setLineHeight(ConvertUtils.dp2px(10F))
        return indicator
    }
}
