/*
 * Shows a list of video series categories where each row has a title, a two-column grid of at most
 * four seasons and a "more" view. Clicks on grid items go to the listener set through
 * setOnInnerChildClickListener, which receives both the row's data index and the tapped item's
 * index within the grid.
 */
package com.telrilio.parent.module.extension.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.bean.VideoSeriesBean
import com.telrilio.parent.utils.init
import com.melmemex.utils.switchVisible
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder
import com.melmemex.widget.recycler.OnChildClickListener
import com.melmemex.widget.recycler.OnItemClickListener

class VideoSeriesCategoryAdapter : BaseRecyclerAdapter<VideoSeriesBean, VideoSeriesCategoryAdapter.VideoViewHolder>() {

    /**
     * Stays null until a listener is set, and inner clicks are ignored while it is null.
     */
    private var onInnerChildClickListener: OnChildClickListener? = null

    fun setOnInnerChildClickListener(listener: OnChildClickListener?) {
        onInnerChildClickListener = listener
    }

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val holder = VideoViewHolder(R.layout.item_category_list, parent)
        // The row index is read from the holder at click time, so it follows later moves of the
        // row; headersCount is subtracted to turn it into a data index, e.g. adapter position 3
        // with one header reports 2.
        holder.mVideoSeriesAdapter.onItemClickListener = OnItemClickListener { _, view, position ->
            onInnerChildClickListener?.onChildClick(
                parent,
                view,
                holder.adapterPosition - headersCount,
                position
            )
        }
        return holder
    }

    class VideoViewHolder(resId: Int, parent: ViewGroup?) : BaseViewHolder<VideoSeriesBean>(resId, parent) {

        lateinit var mTvTitle: TextView
        lateinit var mTvMore: TextView
        lateinit var mRecyclerView: RecyclerView
        lateinit var mVideoSeriesAdapter: VideoSeriesAdapter

        override fun init(context: Context?) {
            super.init(context)
            mRecyclerView = itemView.findViewById(R.id.rv_item_category)
            mTvTitle = itemView.findViewById(R.id.tv_title)
            mTvMore = itemView.findViewById(R.id.tv_more)
            mVideoSeriesAdapter = VideoSeriesAdapter()
            mRecyclerView.init(GridLayoutManager(context, 2), mVideoSeriesAdapter)
                .apply {
                    // The count check keeps the 12dp spacing from being added a second time to a
                    // RecyclerView that already has a decoration.
                    if (itemDecorationCount == 0) {
                        addItemDecoration(BaseItemDecoration.Builder().apply {
                            setSpace(ConvertUtils.dp2px(12f))
                        }.build())
                    }
                }
            // Lets taps on the more view reach the outer adapter's child-click handling.
            addOnChildItemClickListener(mTvMore)
        }

        override fun bind(item: VideoSeriesBean?, position: Int) {
            super.bind(item, position)
            mTvTitle.text = item?.name
            //显示前4个
            mVideoSeriesAdapter.data = item?.seasonList?.take(4)
            mVideoSeriesAdapter.notifyDataChanged()
            // Since take(4) caps the list, the flag is true only when the series has four or more
            // seasons: six seasons give size 4 and true, three give false.
            mTvMore.switchVisible(mVideoSeriesAdapter.data.size >= 4)
        }
    }
}
