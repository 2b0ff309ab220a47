/*
 * Renders one letter row. init looks up the views and builds the date format once per holder. bind
 * then fills them for each item, choosing an opened or unopened icon and formatting the send time.
 */
package com.telrilio.parent.module.user

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.parent.R
import com.telrilio.parent.module.user.bean.StudyLetterEntity
import com.melmemex.widget.recycler.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Locale

class StudyLetterViewHolder(resId: Int, parent: ViewGroup?) :
    BaseViewHolder<StudyLetterEntity>(resId, parent) {

    private lateinit var iv_icon: ImageView
    private lateinit var tv_title: TextView
    private lateinit var tv_from: TextView
    private lateinit var tv_class: TextView
    private lateinit var tv_time: TextView
    private lateinit var timeFormat: SimpleDateFormat


    override fun init(context: Context?) {
        super.init(context)
        iv_icon = itemView.findViewById(R.id.iv_icon)
        tv_title = itemView.findViewById(R.id.tv_title)
        tv_from = itemView.findViewById(R.id.tv_from)
        tv_class = itemView.findViewById(R.id.tv_class)
        tv_time = itemView.findViewById(R.id.tv_time)

        // The pattern puts the date on the first line and the time with seconds on the second,
        // using the device's default locale.
        timeFormat = SimpleDateFormat("yyyy.MM.dd\nHH:mm:ss", Locale.getDefault())
    }

    override fun bind(item: StudyLetterEntity, position: Int) {
        super.bind(item, position)
        // Both branches set an icon, so a recycled row never keeps the previous item's icon.
        if (item.readFlag) {
            iv_icon.setImageResource(R.drawable.ic_letter_opened)
        } else {
            iv_icon.setImageResource(R.drawable.ic_letter_unopen)
        }

        tv_title.text = item.title
        // The teacher and class names are inserted into string-resource formats.
        tv_from.text = context.getString(R.string.str_letter_from, item.teacherRealName)
        tv_class.text = context.getString(R.string.str_letter_class, item.instClassName)

        // gmtSendSec holds seconds, and format expects milliseconds. The L suffix makes the
        // product a Long, so 3,000,000 s becomes 3,000,000,000 ms without overflowing an Int.
        tv_time.text = timeFormat.format(item.gmtSendSec * 1000L)
    }
}
