/*
 * Lists InstClass entries as class names, optionally followed by course names, and colors the
 * entry matching selectClass. The adapter passes its selectClass and needShowCourseName into each
 * holder's bind on every bind pass, so changing either one affects only rows bound afterwards.
 */
package com.telrilio.commonlib.widget.chooseclass

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.telrilio.commonlib.R
import com.telrilio.commonlib.bean.InstClass
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

/**
 * 描述：选择班级
 */
class ChooseClassAdapter @JvmOverloads constructor(val needShowCourseName: Boolean = true) :
    BaseRecyclerAdapter<InstClass, ChooseClassAdapter.ChooseClassViewHolder>() {
    /**
     * Matched against items by studentCourseId, not by object identity.
     */
    var selectClass: InstClass? = null
    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): ChooseClassViewHolder {
        return ChooseClassViewHolder(R.layout.comm_item_choose_class, parent)
    }

    override fun onViewHolderBind(
        viewHolder: ChooseClassViewHolder?,
        position: Int
    ) {
        // getItem supplies the row, while the selection and the display flag come from adapter
        // state.
        viewHolder?.bind(getItem(position), position, selectClass,needShowCourseName)
    }

    class ChooseClassViewHolder(res: Int, parent: ViewGroup) :
        BaseViewHolder<InstClass>(res, parent) {
        private lateinit var tv_class_name: TextView

        override fun init(context: Context) {
            super.init(context)
            tv_class_name = itemView.findViewById(R.id.comm_tv_class_name)
        }

        fun bind(
            instClass: InstClass?,
            pos: Int,
            selectClass: InstClass?,
            needShowCourseName:Boolean = true
        ) {
            super@ChooseClassViewHolder.bind(instClass, pos)

            if (needShowCourseName){
                // Renders as className-courseName; for example, class A with course Math gives
                // A-Math.
                tv_class_name.text = instClass?.className + "-" + instClass?.courseName
            }else{
                tv_class_name.text = instClass?.className.toString()
            }



            // True only when both are non-null and share a studentCourseId; for example, ids 7 and
            // 7 give colorPrimary, while 7 and 8 give text_normal.
            val select =
                instClass != null && selectClass != null && selectClass.studentCourseId == instClass.studentCourseId

            tv_class_name.setTextColor(
                if (select)
                    ContextCompat.getColor(context, R.color.colorPrimary)
                else
                    ContextCompat.getColor(context, R.color.text_normal)
            )
        }
    }
}
