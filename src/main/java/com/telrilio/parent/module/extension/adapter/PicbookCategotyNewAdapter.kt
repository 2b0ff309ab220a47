/*
 * Top-level adapter that picks a section holder from each entity's type: 1 gives the
 * recent-reading section, 2 the recommended-institution section, and any other value a category
 * list. Taps inside the first two go to the listener set by setOnInnerChildClickListener. The
 * category section handles its own taps by opening the book detail or book list screen. Sections
 * appear in sortNo order because notifyDataChanged sorts the data before each refresh.
 */
package com.telrilio.parent.module.extension.adapter

import android.content.Intent
import android.os.Parcelable
import android.view.ViewGroup

import com.english.speakstreet.R
import com.telrilio.parent.module.extension.PicbookDetailActivity
import com.telrilio.parent.module.extension.PicbookListActivity
import com.telrilio.parent.module.extension.bean.ModuleParam
import com.telrilio.parent.module.extension.bean.PicbookCategoryEntity
import com.melmemex.utils.ToastUtil
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder
import com.melmemex.widget.recycler.OnChildClickListener

class PicbookCategotyNewAdapter(val moduleParam : ModuleParam) : BaseRecyclerAdapter<PicbookCategoryEntity, BaseViewHolder<PicbookCategoryEntity>>() {
    
    private var onInnerChildClickListener: OnChildClickListener? = null

    fun setOnInnerChildClickListener(listener: OnChildClickListener?) {
        onInnerChildClickListener = listener
    }
    
    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): BaseViewHolder<PicbookCategoryEntity> {
        return when (viewType) {
            1 -> {//最近阅读
                val viewHolder = PicbookRecentViewHolder(parent)
                // Passes the holder's adapterPosition, with no header offset, as the section
                // index, plus the index of the tapped item.
                viewHolder.mPicbookHistoryAdapter.setOnItemClickListener { group, view, position ->
                    onInnerChildClickListener?.onChildClick(parent, view, viewHolder.adapterPosition, position)
                }
                viewHolder
            }
            2 -> {//推荐机构
                val viewHolder = PicbookInstViewHolder(parent)
                viewHolder.mPicbookListAdapter.setOnItemClickListener { group, view, position ->
                    onInnerChildClickListener?.onChildClick(parent, view, viewHolder.adapterPosition, position)
                }
                viewHolder
            }
            else -> {
                val viewHolder = PicbookCategoryViewHolder(parent)
                viewHolder.mPicbookCategoryAdapter.setOnInnerChildClickListener { group, _, parentPosition, position ->
                    val item = viewHolder.mPicbookCategoryAdapter.data[parentPosition].bookList?.get(position)
                    if (item != null) {
                        group.context.startActivity(Intent(group.context, PicbookDetailActivity::class.java).apply {
                            putExtra("picbook_detail", item as Parcelable)
                        })
                    } else {
                        ToastUtil.toast(group.context, "绘本数据获取失败")
                    }
                    true
                }
                viewHolder.mPicbookCategoryAdapter.setOnItemChildClickListener { _, view, position ->
                    val item = viewHolder.mPicbookCategoryAdapter.getItem(position) ?: return@setOnItemChildClickListener false
                    if (view.id == R.id.tv_more) {
                        PicbookListActivity.start(parent.context, item,moduleParam)
                    }
                    true
                }
                viewHolder
            }
        }
    }
    
    override fun onViewHolderBind(holder: BaseViewHolder<PicbookCategoryEntity>, position: Int) {
        super.onViewHolderBind(holder, position)
    }
    
    override fun getViewType(position: Int): Int {
        return getItem(position).type
    }
    
    override fun notifyDataChanged() {
        // Sorts in place so sections follow sortNo whatever order they were added in; for example,
        // sortNo 3, 1, 2 becomes 1, 2, 3.
        if (data.size > 1) data.sortBy { it.sortNo }
        super.notifyDataChanged()
    }
    
    fun getDataByType(picbookCategoryType: Int) = data.firstOrNull { it.type == picbookCategoryType }
    
    fun removeDataByType(picbookCategoryType: Int) {
        // Removes only the first entity of that type and does not refresh; the change appears
        // after the next notifyDataChanged.
        data.firstOrNull { it.type == picbookCategoryType }?.apply { data.remove(this) }
    }
    
}
