/*
 * Binds rows of a picture-book history list. Each row shows a rounded cover, the name, a
 * difficulty label built from lv, and a status area. Holder views are looked up once in init. bind
 * hides both status widgets first, then shows either the star widget or a colored status text
 * depending on studyStatus.
 */
package com.telrilio.parent.module.extension.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.telrilio.commonlib.bean.PicbookDetailBean
import com.telrilio.parent.R
import com.telrilio.parent.utils.loadRound
import com.telrilio.parent.widget.ThreeStarViewHorizontal
import com.melmemex.utils.switchVisible
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

import java.util.Locale

class PicbookHistoryAdapter:
    BaseRecyclerAdapter<PicbookDetailBean, PicbookHistoryAdapter.PicbookHistoryViewHolder>() {
    override fun onViewHolderCreate(
        parent: ViewGroup,
        viewType: Int
    ): PicbookHistoryViewHolder =
        PicbookHistoryViewHolder(R.layout.item_picbook_history, parent)
    
    class PicbookHistoryViewHolder(resId: Int, parent: ViewGroup) :
        BaseViewHolder<PicbookDetailBean>(resId, parent) {
        lateinit var ivPicbookHistoryAlbum: ImageView
        lateinit var tvPicbookHistoryStatus: TextView
        lateinit var tsvStarStatus: ThreeStarViewHorizontal
        lateinit var tvPicbookHistoryNname: TextView
        lateinit var tvPicbookHistoryDifficult: TextView
        // Runs once per holder, so every lateinit view is assigned here before bind can touch it.
        override fun init(context: Context) {
            ivPicbookHistoryAlbum = itemView.findViewById(R.id.iv_picbook_history_album)
            tvPicbookHistoryStatus = itemView.findViewById(R.id.tv_picbook_history_status)
            tsvStarStatus = itemView.findViewById(R.id.tsv_star_status)
            tvPicbookHistoryNname = itemView.findViewById(R.id.tv_picbook_history_name)
            tvPicbookHistoryDifficult = itemView.findViewById(R.id.tv_picbook_history_difficult)
        }
        
        override fun bind(item: PicbookDetailBean, position: Int) {
            super.bind(item, position)
            ivPicbookHistoryAlbum.loadRound(item.coverUrl, roundRadius = R.dimen.corner12)
            tvPicbookHistoryNname.text = item.name
            // The level number is shown after a fixed prefix, so a lv of 3 gives the prefix
            // followed by 3.
            tvPicbookHistoryDifficult.text = "难度${item.lv}"
            // Both are hidden first so a recycled holder never keeps the previous row's status. A
            // null or unrecognised status leaves the whole area hidden.
            tvPicbookHistoryStatus.switchVisible(false)
            tsvStarStatus.switchVisible(false)
            // Upper-casing with Locale.US makes the match case-insensitive without depending on
            // the device locale. A null status matches no branch.
            when (item.studyStatus?.uppercase(Locale.US)) {
                "COMPLETED" -> {
                    tsvStarStatus.switchVisible(true)
                    tvPicbookHistoryStatus.switchVisible(false)
                    // Only completed books show stars, using item.star as the count.
                    tsvStarStatus.setStarsNumber(item.star)
                }
                "DOWNLOADED" -> {
                    // DOWNLOADED and PLAYED differ only in the text color. Both show the
                    // server-supplied studyStatusText.
                    tvPicbookHistoryStatus.switchVisible(true)
                    tsvStarStatus.switchVisible(false)
                    tvPicbookHistoryStatus.text = item.studyStatusText
                    tvPicbookHistoryStatus.setTextColor(Color.parseColor("#FF0FCFCC"))
                }
                "PLAYED" -> {
                    tvPicbookHistoryStatus.switchVisible(true)
                    tsvStarStatus.switchVisible(false)
                    tvPicbookHistoryStatus.text = item.studyStatusText
                    tvPicbookHistoryStatus.setTextColor(Color.parseColor("#FFFD6F15"))
                }
            }
        }
    }
}
