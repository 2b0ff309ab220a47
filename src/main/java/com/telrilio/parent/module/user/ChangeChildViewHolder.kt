/*
 * Shows one child as a row with the child's Chinese name and an organization-campus label. The row
 * is marked selected when its id equals the selected child's id. Views are looked up once in init,
 * so bind depends on init having run first.
 */
package com.telrilio.parent.module.user

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.telrilio.commonlib.user.Child
import com.telrilio.parent.R
import com.melmemex.widget.recycler.BaseViewHolder

class ChangeChildViewHolder(resId: Int, parent: ViewGroup) : BaseViewHolder<Child>(resId, parent) {

    private lateinit var tv_school: TextView
    private lateinit var tv_child_name: TextView
    private lateinit var layout_child: View

    override fun init(context: Context) {
        super.init(context)
        tv_school = itemView.findViewById(R.id.tv_school)
        tv_child_name = itemView.findViewById(R.id.tv_child_name)
        layout_child = itemView.findViewById(R.id.layout_child)
    }

    fun bind(item: Child, position: Int, selectChild: Child?) {
        super.bind(item, position)

        // For example, organizationName "A" and campusName "B" give "A-B".
        tv_school.text = "${item.organizationName}-${item.campusName}"
        tv_child_name.text = item.chineseName

        // Matches by id, not by instance, so a different Child object with the same id still marks
        // the row selected.
        layout_child.isSelected = selectChild?.id == item.id
    }
}
