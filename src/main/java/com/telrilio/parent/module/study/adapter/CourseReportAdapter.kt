/*
 * Binds each CourseReportBean to one row of item_course_report, showing the lesson, teacher,
 * completion date, an unread marker and a cover image. The view-report button is registered as a
 * child view, so taps on it go to the base adapter's child-click listener. Each bind looks its
 * views up again with findViewById.
 */
package com.telrilio.parent.module.study.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.melmemex.utils.DataFormatUtil
import com.melmemex.utils.switchVisible
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder
import com.telrilio.parent.R
import com.telrilio.parent.module.study.repository.bean.CourseReportBean

/**
 * Lesson reports of one course; "view report" is a child click.
 */
class CourseReportAdapter : BaseRecyclerAdapter<CourseReportBean, CourseReportAdapter.CourseReportViewHolder>() {

    /**
     * Every row uses the same layout, and viewType is not consulted.
     */
    override fun onViewHolderCreate(parent: ViewGroup?, viewType: Int): CourseReportViewHolder {
        return CourseReportViewHolder(R.layout.item_course_report, parent)
    }

    inner class CourseReportViewHolder(resId: Int, parent: ViewGroup?) : BaseViewHolder<CourseReportBean>(resId, parent) {

        override fun init(context: Context?) {
            super.init(context)
            addOnChildItemClickListener(itemView.findViewById<View>(R.id.study_tv_view_report))
        }

        override fun bind(item: CourseReportBean, position: Int) {
            super.bind(item, position)
            itemView.findViewById<TextView>(R.id.tv_lesson_name).text = item.lessonName
            itemView.findViewById<TextView>(R.id.tv_teacher_name).text = item.teacherRealName
            itemView.findViewById<TextView>(R.id.tv_finish_date).text =
                DataFormatUtil.format(item.completedDateTime, "yyyy-MM-dd")
            // switchVisible gets true for an unread report, meaning readFlag is false.
            itemView.findViewById<View>(R.id.v_unread).switchVisible(!item.readFlag)
            // The placeholder drawable fills the cover while the image loads.
            Glide.with(context).load(item.coverUrl).placeholder(R.drawable.comm_app_placeholder)
                .into(itemView.findViewById<ImageView>(R.id.iv_cover))
        }
    }
}
