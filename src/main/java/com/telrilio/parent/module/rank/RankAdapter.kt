/*
 * Binds RankInfo rows into item_rank views, with one category string per adapter that decides how
 * the data column is worded. Each holder finds its views once in init. Bind then sets the avatar,
 * rank text, name and data line, and marks the row that belongs to the current child.
 */
package com.telrilio.parent.module.rank

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

import com.telrilio.commonlib.user.Gender
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.R
import com.telrilio.parent.module.rank.bean.RankInfo
import com.telrilio.parent.utils.loadHeadImgByChild
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

/**
 * Uses the same category keys as ChangeChildViewHolder; a null or unknown value leaves the data
 * column empty.
 */
class RankAdapter(val rankCategory: String?) : BaseRecyclerAdapter<RankInfo, RankAdapter.RankViewHolder>() {

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): RankViewHolder {
        return RankViewHolder(R.layout.item_rank, parent)
    }

    inner class RankViewHolder(@LayoutRes resId: Int, parent: ViewGroup) : BaseViewHolder<RankInfo>(resId, parent) {
        /**
         * Assigned in init; bind reads them and would throw if init had not run first.
         */
        lateinit var ivAvatar: ImageView
        lateinit var tvData: TextView
        lateinit var tvName: TextView
        lateinit var tvNo: TextView

        override fun init(context: Context) {
            ivAvatar = itemView.findViewById(R.id.rank_iv_avatar)
            tvNo = itemView.findViewById(R.id.rank_tv_no)
            tvName = itemView.findViewById(R.id.rank_tv_name)
            tvData = itemView.findViewById(R.id.rank_tv_data)
        }

        override fun bind(item: RankInfo, position: Int) {
            super.bind(item, position)

            // A null avatar URL is passed as an empty string.
            ivAvatar.loadHeadImgByChild(
                item.avatarUrl ?: "",
                Gender.parse(item.gender),
                ContextCompat.getColor(context, R.color.color_rank_border_color), 0
            )

            tvNo.text = item.rankingText
            tvName.text = item.realName

            // A missing value shows as 0; for example "learningtime" with durationMin null formats
            // the study string with 0. Share, homework and record categories read count instead.
            when (rankCategory) {
                "timesofshare" ->
                    tvData.text = context.getString(R.string.str_rank_unit_share, item.count ?: 0)

                "learningtime", "videoTime" ->
                    tvData.text = context.getString(R.string.str_rank_unit_study, item.durationMin ?: 0)

                "timesofhomework", "timesofrecord" ->
                    tvData.text = context.getString(R.string.str_rank_unit_homework, item.count ?: 0)

                else -> tvData.text = null
            }

            // The background is set in both branches because holders are reused, so without the
            // else a recycled row could keep the highlight.
            if (item.studentId == UserManager.currentChildId) {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_rank_me))
            } else {
                itemView.setBackgroundColor(Color.WHITE)
            }
        }
    }
}
