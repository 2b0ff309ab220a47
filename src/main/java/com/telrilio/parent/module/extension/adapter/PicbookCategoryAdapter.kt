/*
 * Shows a list of picture-book categories. Each row has a title, a "more" view and a three-column
 * grid holding at most three books from the row's bookList. Each VideoViewHolder builds its own
 * nested PicbookListAdapter in init and refills it in bind. A tap on a grid tile goes from the
 * nested adapter through onViewHolderCreate to the listener set with setOnInnerChildClickListener,
 * carrying both the row index and the tile index.
 */
package com.telrilio.parent.module.extension.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.bean.PicbookCategoryBean
import com.telrilio.parent.utils.init
import com.melmemex.utils.switchVisible
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder
import com.melmemex.widget.recycler.OnChildClickListener

class PicbookCategoryAdapter : BaseRecyclerAdapter<PicbookCategoryBean, PicbookCategoryAdapter.VideoViewHolder>() {

    /**
     * Receives taps on grid tiles for every row; while it is null, those taps do nothing.
     */
    private var onInnerChildClickListener: OnChildClickListener? = null

    fun setOnInnerChildClickListener(listener: OnChildClickListener?) {
        onInnerChildClickListener = listener
    }

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val holder = VideoViewHolder(R.layout.item_category_list, parent)
        // The row position is read when the tap happens, not when the holder is created, so a
        // recycled holder reports its current row; headersCount is subtracted so the value indexes
        // the data list.
        holder.mPicbookListAdapter.setOnItemClickListener { group, view, position ->
            onInnerChildClickListener?.onChildClick(parent, view, holder.adapterPosition - headersCount, position)
        }
        return holder
    }


    class VideoViewHolder(resId: Int, parent: ViewGroup) : BaseViewHolder<PicbookCategoryBean>(resId, parent) {
        lateinit var mRecyclerView: RecyclerView
        lateinit var mTvTitle: TextView
        lateinit var mTvMore: TextView
        lateinit var mPicbookListAdapter: PicbookListAdapter

        override fun init(context: Context) {
            super.init(context)
            mRecyclerView = itemView.findViewById(R.id.rv_item_category)
            mTvTitle = itemView.findViewById(R.id.tv_title)
            mTvMore = itemView.findViewById(R.id.tv_more)
            mPicbookListAdapter = PicbookListAdapter()
            mRecyclerView.init(GridLayoutManager(context, 3), mPicbookListAdapter)
                    .run {
                        // Adds the 12dp spacing only when no decoration is attached, so running
                        // setup again on the same view does not stack gaps.
                        if (itemDecorationCount == 0) {
                            addItemDecoration(BaseItemDecoration.Builder().apply { setSpace(ConvertUtils.dp2px(12f)) }.build())
                        }
                    }
            addOnChildItemClickListener(mTvMore)

        }

        override fun bind(item: PicbookCategoryBean?, position: Int) {
            super.bind(item, position)
            // A null item, or a showLookMore result other than true, hides the "more" view.
            mTvMore.switchVisible(item?.showLookMore() == true)
            mTvTitle.text = item?.name
            // Caps the grid at one row of three; for example, a category with seven books shows
            // only its first three.
            mPicbookListAdapter.setData(item?.bookList?.take(3))
            mPicbookListAdapter.notifyDataChanged()
        }
    }
}
