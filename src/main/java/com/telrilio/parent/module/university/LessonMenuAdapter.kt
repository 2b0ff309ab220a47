/*
 * Binds each UniversityLesson to a row showing its Chinese intro, its name followed by its English
 * intro, and its star count. The status label is visible only on the row whose lessonId equals
 * selectedLessonId.
 */
package com.telrilio.parent.module.university

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.parent.R
import com.telrilio.parent.module.university.bean.UniversityLesson

class LessonMenuAdapter(var selectedLessonId: Int? = null)
    : BaseQuickAdapter<UniversityLesson, BaseViewHolder>(R.layout.university_item_lesson_menu) {

    override fun convert(holder: BaseViewHolder, item: UniversityLesson) {
        holder.setText(R.id.university_item_lesson_name_tv_cn, item.chineseIntro)
        holder.setText(R.id.university_item_lesson_name_tv, "${item.nameOfLesson} ${item.englishIntro}")
        val have = item.star
        val total = item.totalStar
        // Example: a star of 2 and a totalStar of 5 show "2/5".
        holder.setText(R.id.university_item_lesson_star_tv, "$have/$total")
        holder.setVisible(R.id.university_item_lesson_status_tv, item.lessonId == selectedLessonId)
    }
}
