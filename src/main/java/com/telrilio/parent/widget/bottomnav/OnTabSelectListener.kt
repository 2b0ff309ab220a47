package com.telrilio.parent.widget.bottomnav

/**
 * Positions are child indices; unselect of the old tab comes before select.
 */
interface OnTabSelectListener {

    /**
     * 页卡选中
     * @param position 位置
     */
    fun onTabSelect(position: Int)

    /**
     * 页卡取消选中状态
     * @param position 位置
     */
    fun onTabUnselect(position: Int)

    /**
     * 页卡再次选中
     * @param position 位置
     */
    fun onTabReselect(position: Int)

}
