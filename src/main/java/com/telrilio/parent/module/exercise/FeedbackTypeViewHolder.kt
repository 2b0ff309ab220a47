/*
 * Holds one checkbox row: init looks up the checkbox once, and bind copies the item's type text
 * and checked state onto it.
 */
package com.telrilio.parent.module.exercise

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import com.telrilio.parent.R
import com.telrilio.parent.module.exercise.bean.FeedbackType
import com.melmemex.widget.recycler.BaseViewHolder

class FeedbackTypeViewHolder(resId: Int, parent: ViewGroup) : BaseViewHolder<FeedbackType>(resId, parent) {

    lateinit var checkboxType: CheckBox

    override fun init(context: Context) {
        checkboxType = itemView.findViewById(R.id.checkbox_type)
    }

    override fun bind(item: FeedbackType, position: Int) {
        super.bind(item, position)
        checkboxType.text = getItem().type
        // Only the state is set here and no listener is attached, so tapping the box does not
        // change the item.
        checkboxType.isChecked = getItem().isChecked
    }
}
