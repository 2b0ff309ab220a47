/*
 * Binds a list of headwear choices into rows showing a frame preview and a name, and highlights
 * the entry whose usingFlag is set. Both bind paths also write that row's position into the
 * adapter-level mIndex. This way mIndex reflects the in-use item among the rows bound so far,
 * which can be read after binding to locate the current choice.
 */
package com.telrilio.parent.module.user

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.telrilio.parent.R
import com.telrilio.parent.module.user.bean.HeadwearBean
import com.telrilio.parent.widget.HeadwearAvatar
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

class HeadwearAdapter : BaseRecyclerAdapter<HeadwearBean, HeadwearAdapter.HeadwearViewHolder>() {

    /**
     * Stays at -1 until a bound row has usingFlag set; if several rows are flagged, the last one
     * bound wins, so the value depends on scroll and bind order.
     */
    var mIndex: Int = -1

    override fun onViewHolderCreate(parent: ViewGroup?, viewType: Int): HeadwearViewHolder =
        HeadwearViewHolder(R.layout.item_headwear_select, parent)

    inner class HeadwearViewHolder(resId: Int, parent: ViewGroup?) :
        BaseViewHolder<HeadwearBean>(resId, parent) {


        lateinit var layoutFrame: ConstraintLayout
        lateinit var ivHeadwearAvatar: HeadwearAvatar
        lateinit var tvHeadwearName: TextView

        override fun init(context: Context?) {
            layoutFrame = itemView.findViewById(R.id.layout_headwear)
            ivHeadwearAvatar = itemView.findViewById(R.id.layout_headImg)
            tvHeadwearName = itemView.findViewById(R.id.tv_headwear_name)
        }

        override fun bind(item: HeadwearBean, position: Int) {
            super.bind(item, position)
            if (item.usingFlag)
                mIndex = position
            layoutFrame.isSelected = item.usingFlag
            // Frame id 0 gets no frame URL, while any other id shows item.imageUrl as the frame;
            // the avatar is set the same way in both cases.
            if (item.avatarFrameId == 0) {
                ivHeadwearAvatar.setAvatarOnly("")
                ivHeadwearAvatar.setFrame("")
            } else {
                ivHeadwearAvatar.setAvatarOnly("")
                ivHeadwearAvatar.setFrame(item.imageUrl)
            }
            tvHeadwearName.text = item.name
        }

        // Partial rebind: only the SELECTED or UNSELECT payload refreshes the highlight, and a
        // null item clears it.
        override fun bind(item: HeadwearBean?, position: Int, payload: String?) {
            super.bind(item, position, payload)
            if (item != null) {
                if (item.usingFlag)
                    mIndex = position
            }
            if (payload == SELECTED || payload == UNSELECT) {
                layoutFrame.isSelected = item != null && item.usingFlag
            }

        }
    }

    /**
     * Payload tags passed to partial rebinds to toggle the selected highlight without a full bind.
     */
    companion object {
        const val SELECTED = "1"
        const val UNSELECT = "2"
    }
}
