/*
 * Shows function entries as a three-column grid inside the outer list. The item layout's root view
 * is itself the RecyclerView. onCreateViewHolder configures it once with a grid layout, 10dp
 * spacing and a BaseBinderAdapter for FunctionInfo, and convert only swaps in the current
 * itemList.
 */
package com.telrilio.parent.study.module.main.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.parent.study.R
import com.telrilio.parent.study.module.main.bean.FunctionInfo
import com.telrilio.parent.study.module.main.bean.FunctionListInfo
import com.melmemex.widget.BaseItemDecoration

class FunctionListViewDelegate : QuickItemBinder<FunctionListInfo>() {
    /**
     * Both casts rely on the layout root being a RecyclerView and on the adapter attached in
     * onCreateViewHolder.
     */
    override fun convert(holder: BaseViewHolder, data: FunctionListInfo) {
        ((holder.itemView as RecyclerView).adapter as BaseBinderAdapter).setList(data.itemList)
    }

    override fun getLayoutId(): Int {
        return R.layout.study_view_function_list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        (holder.itemView as RecyclerView).run {
            // The label picks the binder's context, because inside run the RecyclerView's own
            // context would otherwise be used.
            layoutManager = GridLayoutManager(this@FunctionListViewDelegate.context, 3)
            addItemDecoration(BaseItemDecoration(ConvertUtils.dp2px(10f)))
            // Only FunctionInfo is registered, so every entry in itemList must be a FunctionInfo
            // to be bound.
            adapter = BaseBinderAdapter().also {
                it.addItemBinder(FunctionInfo::class.java, FunctionItemDelegate())
            }
        }
        return holder
    }
}
