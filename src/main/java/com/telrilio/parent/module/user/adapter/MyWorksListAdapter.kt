/*
 * Shows the user's works as a swipeable list where each row is one MyWorkBean. Deleting a row
 * sends a removal request for its worksId and takes the row out of the list at once, without
 * waiting for the response. Each view holder looks up its views once in init and fills them in
 * bind, recycled for each item. The item type decides whether stars appear. The audit and appeal
 * state decides which of the share button, the status label and the detail button show, and what
 * they say. Taps on the re-record, share and detail views go to the adapter's child click
 * listener.
 */
package com.telrilio.parent.module.user.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.TimeUtils
import com.google.android.material.imageview.ShapeableImageView
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.widget.itemtouchremove.ItemTouchHelperAdapter
import com.telrilio.parent.R
import com.telrilio.parent.module.user.bean.MyWorkBean
import com.telrilio.parent.module.user.model.UserModel
import com.telrilio.parent.study.module.main.adapter.LessonVideoViewDelegate
import com.telrilio.parent.utils.loadImage
import com.telrilio.parent.widget.ThreeStarViewHorizontal
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.switchVisible
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Locale

class MyWorksListAdapter : BaseRecyclerAdapter<MyWorkBean, MyWorksListAdapter.MyworkPicbookViewHolder>(), ItemTouchHelperAdapter {
    /**
     * One instance is shared by every view holder. It renders creation times as year-month-day
     * hours:minutes:seconds in the device locale.
     */
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int) = MyworkPicbookViewHolder(R.layout.item_mywork, parent)

    override fun onItemDelete(position: Int) {//删除作品接口
        // The bean is read before removal, so the worksId belongs to the row being deleted.
        val bean = getItem(position)

        UserModel.removeMyWork(bean.worksId)
                .subscribe(object : ApiSubscriber<Any>() {
                    override fun onSuccess(t: Any?) {
                        ToastUtil.toast(this@MyWorksListAdapter.context, "删除成功")
                    }
                })
        //这里先删除UI
        (data as MutableList).removeAt(position)
        // The local data is changed first and this notify call follows. The RecyclerView then
        // animates the removal and shifts later rows up. Deleting position 2 of 5 rows leaves 4,
        // and the old row 3 becomes row 2. Only success shows a toast here.
        notifyItemRemoved(position)
    }

    override fun onItemRefresh(position: Int) {//刷新
        // Rebinds the row at this position, redrawing it from its current bean.
        notifyItemChanged(position)
    }

    override fun getDataSize(): Int {
        // Reports the base adapter's dataCount to the item-touch logic.
        return dataCount
    }

    /**
     * Inner class, so bind can reach the adapter's context for colours.
     */
    inner class MyworkPicbookViewHolder(resId: Int, parent: ViewGroup) : BaseViewHolder<MyWorkBean>(resId, parent) {
        lateinit var sivMyworkAlbum: ShapeableImageView//作品海报
        lateinit var ivMyworkPlay: ImageView//播放
        lateinit var tsvMyworkScore: ThreeStarViewHorizontal//成绩（星星）
        lateinit var tvMyworkTitle: TextView//标题
        lateinit var tvMyworkTime: TextView//发表时间
        lateinit var tvMyworkRepeat: TextView//重录
        lateinit var tvMyworkShare: ImageView//分享
        lateinit var ivMyworkType: ImageView//绘本 口述类型
        lateinit var tvMyworkAppealStatus: TextView//申述状态 文字
        lateinit var tvUnauditDetail: TextView//申诉详情/申诉原因

        /**
         * Runs once per holder, so these lookups are not repeated when the holder is rebound to
         * another item.
         */
        override fun init(context: Context) {
            super.init(context)
            sivMyworkAlbum = itemView.findViewById(R.id.mywork_siv_album)
            ivMyworkPlay = itemView.findViewById(R.id.mywork_iv_play)
            tsvMyworkScore = itemView.findViewById(R.id.mywork_tsv_star)
            tvMyworkTitle = itemView.findViewById(R.id.mywork_tv_mywork_title)
            tvMyworkTime = itemView.findViewById(R.id.mywork_tv_time)
            tvMyworkRepeat = itemView.findViewById(R.id.mywork_tv_repeat)
            tvMyworkShare = itemView.findViewById(R.id.mywork_iv_share)
            ivMyworkType = itemView.findViewById(R.id.mywork_iv_type)
            tvMyworkAppealStatus = itemView.findViewById(R.id.mywork_tv_appeal_status)
            tvUnauditDetail = itemView.findViewById(R.id.mywork_tv_unaudit_detail)

            // Only these three views report child clicks. Telling them apart is left to the
            // listener.
            addOnChildItemClickListener(tvMyworkRepeat)
            addOnChildItemClickListener(tvMyworkShare)
            addOnChildItemClickListener(tvUnauditDetail)
        }

        override fun bind(item: MyWorkBean, position: Int) {
            super.bind(item, position)
            sivMyworkAlbum.loadImage(item.coverUrl, R.drawable.ic_placeholder_common)
            tvMyworkTitle.text = item.title
            // gmtCreate is parsed with the backend pattern, then re-rendered with format, and "
            // 发表" is appended.
            tvMyworkTime.text = TimeUtils.date2String(TimeUtils.string2Date(item.gmtCreate, LessonVideoViewDelegate.TIME_FORMAT_BACKEND), format) + " 发表"

            // Stars are hidden rather than cleared for the talk type. A recycled holder may still
            // hold an old star count, but it is not visible.
            if (item.isTypePicbook) {//绘本
                tsvMyworkScore.switchVisible(true)
                tsvMyworkScore.setStarsNumber(item.star)
                ivMyworkType.setImageResource(R.drawable.ic_mywork_type_picbook)
            } else {//口述（无分数）
                tsvMyworkScore.switchVisible(false)
                ivMyworkType.setImageResource(R.drawable.ic_mywork_type_talk)
            }

            // The re-record button shows only when againFlag is set.
            tvMyworkRepeat.switchVisible(item.againFlag)
            // Share and the two audit views are mutually exclusive: a passed work shows only
            // share, any other shows only the status label and detail button.
            if (item.isAuditPassed) {//审核通过 有打开分享按钮
                tvUnauditDetail.switchVisible(false)
                tvMyworkAppealStatus.switchVisible(false)
                tvMyworkShare.switchVisible(true)
            } else {//审核待定 和 不通过 有：（申诉状态文字 和 查看审核结果按钮）
                tvUnauditDetail.switchVisible(true)
                tvMyworkAppealStatus.switchVisible(true)
                tvMyworkShare.switchVisible(false)
            }

            //审核状态文字 审核 待定 不通过 申诉中 只要审核不是通过的都显示，（红 未通过 黄 申诉中）
            if (item.auditStatus == "BLOCK") {
                // Status text and colour for BLOCK. Yellow means an appeal is in progress, red
                // means no appeal.
                if (item.appealStatus == "IN_APPEAL") {
                    tvMyworkAppealStatus.text = "申诉中"
                    tvMyworkAppealStatus.setTextColor(ContextCompat.getColor(context, R.color.yellow))
                    tvUnauditDetail.text = "查看详情"
                } else {//未申诉
                    tvMyworkAppealStatus.text = "不通过"
                    tvMyworkAppealStatus.setTextColor(ContextCompat.getColor(context, R.color.red_light))
                    tvUnauditDetail.text = "查看原因"
                }
            } else if (!item.isAuditPassed) {//审核待定
                tvMyworkAppealStatus.text = "审核待定"
                tvMyworkAppealStatus.setTextColor(ContextCompat.getColor(context, R.color.yellow))
                tvUnauditDetail.text = "审核详情"
            }
        }
    }
}
