/*
 * ItemTouchHelper callback that turns a left swipe on a list row into a confirmation dialog:
 * confirming asks the adapter to delete the row, and cancelling asks it to refresh the row.
 * Swiping is enabled only while the adapter reports data, and drag reordering is never applied.
 */
package com.telrilio.commonlib.widget.itemtouchremove

import android.content.Context

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.telrilio.commonlib.widget.AlterDialog

class MyItemTouchHelperCallBack(private val itemTouchHelperAdapter: ItemTouchHelperAdapter, private val context: Context,
                                private val title: String) : ItemTouchHelper.Callback() {
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        val swipeFlags = ItemTouchHelper.LEFT
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    /**
     * Nothing is removed here, so the row stays swiped out until a dialog button is chosen.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        showCoverDialog(viewHolder)
    }

    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        // When dataSize is 0, no row can be swiped.
        return itemTouchHelperAdapter.dataSize > 0
    }

    private fun showCoverDialog(viewHolder: RecyclerView.ViewHolder) {
        // Both handlers read the adapter position when the button is tapped, not when the swipe
        // ended.
        AlterDialog.Builder(context).centerTitle("删除")
                .message("你确定要删除吗").positiveText("确定")
                .negativeText("取消").onPositive { _ ->
                    itemTouchHelperAdapter.onItemDelete(viewHolder.adapterPosition)
                }.onNegative { _ ->
                    itemTouchHelperAdapter.onItemRefresh(viewHolder.adapterPosition)
                }.show()
    }
}
