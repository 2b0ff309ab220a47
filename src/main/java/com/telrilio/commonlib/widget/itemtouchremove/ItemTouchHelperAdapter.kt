package com.telrilio.commonlib.widget.itemtouchremove

/**
 * Callbacks for swipe-to-delete. A dataSize of zero turns swiping off.
 */
interface ItemTouchHelperAdapter {
    fun onItemDelete(position: Int)
    fun onItemRefresh(position: Int)
    val dataSize: Int
}
