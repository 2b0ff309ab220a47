package com.telrilio.parent.module.study.adapter

import android.widget.TextView
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.parent.R

/**
 * Year header row of the study report list; the data is the year as text.
 */
class StudyReportListTimeDelegate : QuickItemBinder<String>() {

    override fun getLayoutId(): Int = R.layout.item_study_report_time

    override fun convert(holder: BaseViewHolder, data: String) {
        holder.itemView.findViewById<TextView>(R.id.tv_report_year).text = data + "年"
    }
}
