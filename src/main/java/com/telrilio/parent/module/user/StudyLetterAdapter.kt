/*
 * Binds StudyLetterEntity items to rows inflated from item_study_letter. The adapter only creates
 * holders and forwards each item with its position, while StudyLetterViewHolder fills the views.
 */
package com.telrilio.parent.module.user

import android.view.ViewGroup
import com.telrilio.parent.R
import com.telrilio.parent.module.user.bean.StudyLetterEntity
import com.melmemex.widget.recycler.BaseRecyclerAdapter

class StudyLetterAdapter : BaseRecyclerAdapter<StudyLetterEntity, StudyLetterViewHolder>() {
    override fun onViewHolderCreate(parent: ViewGroup?, viewType: Int): StudyLetterViewHolder {
        return StudyLetterViewHolder(R.layout.item_study_letter, parent)
    }

    override fun onViewHolderBind(holder: StudyLetterViewHolder?, position: Int) {
        holder?.bind(getItem(position), position)
    }
}
