/*
 * Binds one row per RolePlayDialogueBean, showing a numbered title with an option icon and the
 * item's score.
 */
package com.telrilio.parent.module.university.roleplay

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.parent.R
import com.telrilio.parent.module.university.bean.RolePlayDialogueBean

class RolePlayDialogueAdapter : BaseQuickAdapter<RolePlayDialogueBean, BaseViewHolder>(R.layout.university_item_roleplay_dialogue) {
    override fun convert(holder: BaseViewHolder, item: RolePlayDialogueBean) {
        val titleTv = holder.getView<TextView>(R.id.university_item_dialogue_title)
        // The number comes from the row position and starts at 1, so position 0 shows the prefix
        // followed by 1.
        titleTv.text = "对话${holder.layoutPosition + 1}"
        titleTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.university_ic_dialogue_option), null, null, null)
        // A null score is shown as 0.
        holder.setText(R.id.university_item_dialogue_score, "${item.score ?: 0 }")
    }
}
