/*
 * Adapter that binds each pre-class resource to a grid cell showing its rounded cover image and
 * its name. The holder fills its two lateinit views in init and reads them in bind, so bind
 * depends on init having run first.
 */
package com.telrilio.parent.module.university

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.telrilio.parent.R
import com.telrilio.parent.module.university.bean.TaskItem
import com.telrilio.parent.utils.loadRound
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

class ClassPreTaskListAdapter(datas: List<TaskItem.PreClassResourceBean>):
    BaseRecyclerAdapter<TaskItem.PreClassResourceBean, ClassPreTaskListAdapter.ClassPreTaskListViewHolder>(datas) {


    inner class ClassPreTaskListViewHolder(@LayoutRes resId: Int, parent: ViewGroup?) : BaseViewHolder<TaskItem.PreClassResourceBean>(resId, parent) {
        lateinit var ivPreClassAlbum: ImageView
        lateinit var tvPreClassName: TextView
        override fun init(context: Context) {
            super.init(context)
            ivPreClassAlbum = itemView.findViewById(R.id.iv_pre_class_album)
            tvPreClassName = itemView.findViewById(R.id.tv_pre_class_name)
        }

        override fun bind(item: TaskItem.PreClassResourceBean, position: Int) {
            super.bind(item, position)
            // The corner radius is passed as a dimension resource id, not as a pixel value.
            ivPreClassAlbum.loadRound(item.coverUrl, roundRadius = R.dimen.corner12)
            tvPreClassName.text = item.name
        }
    }

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): ClassPreTaskListViewHolder {
        // Every row uses the same item layout, so viewType is not consulted.
        return ClassPreTaskListViewHolder(R.layout.item_preclass_task, parent)
    }
}
