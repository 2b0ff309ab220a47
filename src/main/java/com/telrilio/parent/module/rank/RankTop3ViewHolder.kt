/*
 * Fills one podium slot. An empty slot gets a rank-specific placeholder avatar and fixed name
 * text. A filled slot gets the student's avatar, real name and a score formatted for the category.
 */
package com.telrilio.parent.module.rank

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.parent.R
import com.telrilio.parent.module.rank.bean.RankInfo

class RankTop3ViewHolder(private val context: Context, private val avatarImageView: ImageView, private val studentNameTextView: TextView, private val studentScoreTextView: TextView) {

    fun bind(rankInfo: RankInfo?, rankCategory: String?, rank: Int) {
        if (rankInfo == null) {
            // rank is the zero-based slot index. Values above 2 fall back to the generic male
            // avatar.
            val drawable = when (rank) {
                0 -> R.drawable.ic_avatar_placeholder_rank_first
                1 -> R.drawable.ic_avatar_placeholder_rank_second
                2 -> R.drawable.ic_avatar_placeholder_rank_third
                else -> R.drawable.ic_avatar_male
            }
            avatarImageView.setImageResource(drawable)
            studentNameTextView.text = "虚位以待"
            // Cleared so that a slot that has just become empty does not keep an earlier student's
            // score.
            studentScoreTextView.text = null
            return
        }
        loadAvatar(avatarImageView, rankInfo.avatarUrl, rankInfo.gender)
        studentNameTextView.text = rankInfo.realName
        // The category decides how the score text is formatted.
        studentScoreTextView.parseDataFormatByRankCategory(context, rankInfo, rankCategory, true)

    }
}
