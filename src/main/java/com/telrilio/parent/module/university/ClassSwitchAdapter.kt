/*
 * Lists classes for switching, showing each class and course name, and marks as selected the row
 * whose class id matches selectedClassId.
 */
package com.telrilio.parent.module.university

import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.parent.R
import com.telrilio.parent.module.university.bean.UniversityClassBean

class ClassSwitchAdapter(
    var selectedClassId: Int
) : BaseQuickAdapter<UniversityClassBean, BaseViewHolder>(R.layout.university_item_class_switch) {
    override fun convert(holder: BaseViewHolder, item: UniversityClassBean) {
        // Changing selectedClassId does not redraw rows by itself, because rows pick up the new
        // value only when they are rebound.
        holder.getView<ConstraintLayout>(R.id.layout_class).isSelected = selectedClassId == item.classId
        holder.setText(R.id.tv_class, item.className)
        holder.setText(com.english.speakstreet.R.id.tv_course_name, item.courseName)
    }
}
