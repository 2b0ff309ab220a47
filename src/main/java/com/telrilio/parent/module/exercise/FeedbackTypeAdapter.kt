/*
 * Recycler adapter that shows each FeedbackType as a checkbox row, building every holder from the
 * same layout whatever the view type.
 */
package com.telrilio.parent.module.exercise

import android.view.ViewGroup
import com.telrilio.parent.R
import com.telrilio.parent.module.exercise.bean.FeedbackType
import com.melmemex.widget.recycler.BaseRecyclerAdapter

class FeedbackTypeAdapter(feedbackTypes: List<FeedbackType>) :
        BaseRecyclerAdapter<FeedbackType, FeedbackTypeViewHolder>(feedbackTypes) {


    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): FeedbackTypeViewHolder {
        return FeedbackTypeViewHolder(R.layout.item_lesson_feedback_checkbox, parent)
    }
}
