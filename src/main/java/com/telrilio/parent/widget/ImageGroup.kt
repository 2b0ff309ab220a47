/*
 * Arranges its children as equal-sized image tiles in one or two columns, centred horizontally as
 * a block. onMeasure picks spanCount, takes the tile width from dimension resources and sets the
 * tile height from an aspect ratio chosen by isLandscape. It measures every child to exactly that
 * size and, unless the height is exact, sizes itself to fit the rows. onLayout reads the
 * childWidth and spanCount stored by measure, so it relies on measure running first. With an odd
 * child count of three or more, the third child sits alone and centred on its own row, and every
 * later child moves one slot on.
 */
package com.telrilio.parent.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.telrilio.parent.R
import com.jiongbull.jlog.JLog

class ImageGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    var spanCount = 2//几列
    var isLandscape: Boolean = true//默认横屏

    //左右方向的间距
    private var horizontalSpace =
        resources.getDimension(R.dimen.question_horizontalSpace).toInt()

    //上下方向的间距
    private var verticalSpace = resources.getDimension(R.dimen.question_verticalSpace).toInt()

    var childWidth: Int = 0
    var childHeight: Int = 0
    private var childAspect: Float = 0f

    init {
        val attrTypeArr = context.obtainStyledAttributes(attrs, R.styleable.HeadwearAvatar)
        isLandscape = attrTypeArr.getBoolean(0, true)
        attrTypeArr.recycle()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        //计算出左右两边间距如何解决每列的相邻间距相等
        val leftAndRightSpace =
            (width - spanCount * childWidth - (spanCount - 1) * horizontalSpace) / 2
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            //最基本的编号
            var tempPosition = 0
            var isOdd = childCount % 2 != 0
            // For an odd count, the slot after the centred third child is skipped, so with five
            // children indexes 3 and 4 map to slots 4 and 5, which are row 2, columns 0 and 1.
            tempPosition = if (isOdd && index > 2) {
                index + 1
            } else {
                index
            }
            //当前的第几行
            val row = tempPosition / spanCount
            //在该行的第几位
            val column = tempPosition % spanCount
            if (childCount >= 3 && isOdd && index == 2) {
                //第三个控件单独一行居中
                val center = paddingLeft + leftAndRightSpace + (spanCount * childWidth + (spanCount - 1) * horizontalSpace) / 2
                val left: Int = center - (child.measuredWidth) / 2
                val right: Int = center + (child.measuredWidth) / 2
                val top = paddingTop + child.measuredHeight * row + row * verticalSpace
                val bottom =
                    paddingTop + child.measuredHeight * (row + 1) + row * verticalSpace
                child.layout(left, top, right, bottom)
            } else {
                val left =
                    paddingLeft + leftAndRightSpace + column * child.measuredWidth + column * horizontalSpace
                val right =
                    paddingLeft + leftAndRightSpace + (column + 1) * child.measuredWidth + column * horizontalSpace
                //当前行*（子控件的高度+间隔的高度）
                val top = paddingTop + row * child.measuredHeight + row * (verticalSpace)
                val bottom =
                    paddingTop + (row + 1) * child.measuredHeight + row * (verticalSpace)
                child.layout(left, top, right, bottom)
            }
        }
    }


    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 获得此ViewGroup上级容器为其推荐的宽，以及高的计算模式
        val widthMeasure = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        if (isLandscape) {
            childAspect = 2f / 3
            // Landscape uses one column for up to two children, while portrait uses one column
            // only for a single child; single-column tiles get a wider dimension.
            spanCount = if (childCount <= 2) 1;else 2
            childWidth =
                if (spanCount > 1) context.resources.getDimension(R.dimen.exercise_pic_width_short).toInt() else context.resources.getDimension(
                    R.dimen.exercise_pic_width
                ).toInt()

        } else {
            childAspect = 4f / 3
            spanCount = if (childCount <= 1) 1;else 2
            childWidth =
                if (spanCount > 1) context.resources.getDimension(R.dimen.exercise_pic_width_short).toInt() else context.resources.getDimension(
                    R.dimen.exercise_pic_width_short_portrait
                ).toInt()
        }
        // Landscape tiles are shorter than they are wide (2/3) and portrait tiles are taller
        // (4/3); a 300 px landscape tile is 200 px high.
        childHeight = (childAspect * childWidth).toInt()

        for (index in 0 until childCount) {
            val child = getChildAt(index)
            //测量控件
            measureChild(
                child,
                MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
            )
        }


        JLog.e(
            "ImageGroup",
            "$widthMeasure," + "计算图片大小:childCount:${childCount},childWidth:$childWidth,childHeight:$childHeight"
        )
        //高度为精准模式时直接采用上级给的值，否则根据spanCount和childCount计算：行数（向上取整） * childHeight + （行数-1） * verticalSpace
        if (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // This rounds childCount / spanCount up, matching the rows that onLayout uses: five
            // children in two columns give 2 + 1 = 3 rows, with the centred third child filling
            // row 1.
            val hang = childCount / spanCount + if (childCount % spanCount == 0) 0 else 1
            // With no children, hang is 0 and the sum is -verticalSpace, so the floor of 0 keeps
            // the height non-negative.
            val totalHeight = (childHeight * hang + (verticalSpace * (hang - 1))).coerceAtLeast(0)
            JLog.e(
                "onMeasure",
                "childCount:$childCount,hang:$hang,childHeight:$childHeight,totalHeight:$totalHeight"
            )

            // 宽为上级给予的值，高为计算值
            setMeasuredDimension(widthMeasure, totalHeight)
        }

    }
}
