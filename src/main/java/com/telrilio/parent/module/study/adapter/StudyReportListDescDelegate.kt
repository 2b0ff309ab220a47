/*
 * Binds a StudyReportBean to one row: the month fills a fixed report label and the unread mark
 * shows only while readFlag is false, so marking a report read hides it on the next bind.
 */
package com.telrilio.parent.module.study.adapter

import android.widget.TextView
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melmemex.utils.switchVisible
import com.telrilio.parent.R
import com.telrilio.parent.module.study.repository.bean.StudyReportBean

/**
 * One monthly study report row; unread reports show a mark.
 */
class StudyReportListDescDelegate : QuickItemBinder<StudyReportBean>() {

    override fun getLayoutId(): Int = R.layout.item_study_report_desc

    override fun convert(holder: BaseViewHolder, data: StudyReportBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_report_month).text = "${data.month}月学习报告"
        holder.itemView.findViewById<TextView>(R.id.tv_report_unread).switchVisible(!data.readFlag)
    }
}
