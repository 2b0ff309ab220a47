/*
 * Builds a sectioned list of video series content in which each VideoSeriesEntity becomes one row,
 * and the row's type picks its layout: 1 gives a banner, 2 gives a horizontal history strip, and
 * any other value gives a vertical category list. The history and category rows each own a nested
 * adapter that is refilled on every bind. Clicks in the nested lists either open episode or season
 * screens directly or are passed to the listener set through setOnInnerChildClickListener, along
 * with both the outer and the nested positions. notifyDataChanged reorders the rows by type before
 * it refreshes.
 */
package com.telrilio.parent.module.extension.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.VideoEpisodeActivity
import com.telrilio.parent.module.extension.VideoSeasonActivity
import com.telrilio.parent.module.extension.bean.ModuleParam
import com.telrilio.parent.module.extension.bean.VideoSeriesEntity
import com.telrilio.parent.utils.init
import com.telrilio.parent.utils.loadRound
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder
import com.melmemex.widget.recycler.OnChildClickListener

/**
 * moduleParam is passed unchanged to every episode and season screen opened from the nested lists.
 */
class VideoSeriesNewAdapter(val moduleParam: ModuleParam) : BaseRecyclerAdapter<VideoSeriesEntity, BaseViewHolder<VideoSeriesEntity>>() {

    /**
     * Receives clicks relayed from the nested lists, and stays null until set; while it is null,
     * those relayed clicks are dropped by the safe call.
     */
    private var onInnerChildClickListener: OnChildClickListener? = null

    fun setOnInnerChildClickListener(listener: OnChildClickListener?) {
        onInnerChildClickListener = listener
    }

    /**
     * viewType comes from getViewType, which is the entity's type field, so any type other than 1
     * or 2, such as 3, falls through to the category holder.
     */
    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): BaseViewHolder<VideoSeriesEntity> {
        return when (viewType) {
            1 -> {
                VideoSeriesBannerViewHolder(parent)
            }
            2 -> {
                VideoSeriesHistoryViewHolder(parent)
                    .apply {
                        // The relayed call passes the outer row's adapterPosition as the position
                        // and the nested list index as the child position. mVideoHistoryAdapter is
                        // read right after construction, so the holder's init must already have
                        // run by then, or the lateinit access throws.
                        mVideoHistoryAdapter.setOnItemClickListener { adapter, view, position ->
                            onInnerChildClickListener?.onChildClick(parent, view, adapterPosition, position)
                        }
                    }
            }
            else -> {
                VideoSeriesCategoryViewHolder(parent)
                    .apply {
                        mVideoSeriesCategoryAdapter.setOnItemClickListener { adapter, view, position ->
                            onInnerChildClickListener?.onChildClick(parent, view, adapterPosition, position)
                        }
                    }
            }
        }
    }

    override fun onViewHolderBind(holder: BaseViewHolder<VideoSeriesEntity>, position: Int) {
        super.onViewHolderBind(holder, position)
    }

    override fun getViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun notifyDataChanged() {
        // Sorting by type keeps the sections in ascending type order whatever order they were
        // added in; for example, types [3, 1, 2] become [1, 2, 3], which puts the banner above
        // history and categories. sortBy is stable, so rows that share a type keep their relative
        // order.
        if (data.size > 1) {
            data.sortBy {
                it.type
            }
        }
        super.notifyDataChanged()
    }

    inner class VideoSeriesBannerViewHolder(parent: ViewGroup) : BaseViewHolder<VideoSeriesEntity>(R.layout.item_video_series_banner, parent) {
        lateinit var mIvVideoBannerAlbum: ImageView
        lateinit var mTvVideoBannerAlbumName: TextView

        override fun init(context: Context) {
            super.init(context)
            mIvVideoBannerAlbum = itemView.findViewById(R.id.iv_video_banner_album)
            mTvVideoBannerAlbumName = itemView.findViewById(R.id.tv_video_banner_name)
            // Registers the cover image as a child-click view, so taps on it reach the base
            // holder's child-click handling.
            addOnChildItemClickListener(mIvVideoBannerAlbum)
        }

        override fun bind(item: VideoSeriesEntity, position: Int) {
            super.bind(item, position)
            // Only the first banner entry is shown. A null or empty bannerData gives the fallback
            // URL and sets the name text to null.
            val imageUrl = item.bannerData?.firstOrNull()?.coverUrl ?: ""
            mIvVideoBannerAlbum.loadRound(imageUrl, null, R.dimen.corner14)
            mTvVideoBannerAlbumName.text = item.bannerData?.firstOrNull()?.name
        }
    }

    inner class VideoSeriesHistoryViewHolder(parent: ViewGroup) : BaseViewHolder<VideoSeriesEntity>(R.layout.item_video_series_history, parent) {
        lateinit var mRecyclerView: RecyclerView
        lateinit var mVideoHistoryAdapter: VideoHistoryAdapter

        override fun init(context: Context) {
            super.init(context)
            mRecyclerView = itemView.findViewById(R.id.rv_video_history)
            mVideoHistoryAdapter = VideoHistoryAdapter()
            mRecyclerView.init(
                LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false),
                mVideoHistoryAdapter
            ).apply {
                // The count check stops a second decoration from stacking on the same
                // RecyclerView. Spacing is 12dp between items and 12dp at the edges, with
                // setIncludeFirst(false) applied to the first item.
                if (itemDecorationCount == 0) {
                    addItemDecoration(
                        BaseItemDecoration.Builder().apply {
                            setSpace(ConvertUtils.dp2px(12f))
                            setEdgeSpace(ConvertUtils.dp2px(12f))
                            setIncludeFirst(false)
                        }.build()
                    )
                }
                // Snaps the strip so that a scrolled item settles against the start edge.
                GravitySnapHelper(Gravity.START).attachToRecyclerView(this)
            }
            // Reads the series, season and episode ids from the nested adapter's current data at
            // the clicked position, so that data must match what is on screen.
            mVideoHistoryAdapter.setOnItemClickListener { adapter, view, position ->
                VideoEpisodeActivity.start(this.context, mVideoHistoryAdapter.data[position].seriesId, mVideoHistoryAdapter.data[position].seasonId, mVideoHistoryAdapter.data[position].episodeId, moduleParam)
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun bind(item: VideoSeriesEntity, position: Int) {
            super.bind(item, position)
            // Clears and refills the existing nested list instead of swapping it for a new one,
            // and a null historyData leaves it empty. The whole list can change, so a full refresh
            // follows.
            mVideoHistoryAdapter.data?.clear()
            mVideoHistoryAdapter.data?.addAll(
                item.historyData ?: ArrayList()
            )
            mVideoHistoryAdapter.notifyDataSetChanged()
        }
    }

    inner class VideoSeriesCategoryViewHolder(parent: ViewGroup) : BaseViewHolder<VideoSeriesEntity>(R.layout.layout_recyclerview_only, parent) {
        lateinit var mRecyclerView: RecyclerView
        lateinit var mVideoSeriesCategoryAdapter: VideoSeriesCategoryAdapter

        override fun init(context: Context) {
            super.init(context)
            mRecyclerView = itemView.findViewById(R.id.recyclerView)
            mVideoSeriesCategoryAdapter = VideoSeriesCategoryAdapter()
            mRecyclerView.init(
                LinearLayoutManager(this.context),
                mVideoSeriesCategoryAdapter
            ).apply {
                // Same guard as the history strip, here with 16dp spacing between the vertically
                // stacked categories.
                if (itemDecorationCount == 0) {
                    addItemDecoration(
                        BaseItemDecoration.Builder().apply {
                            setSpace(ConvertUtils.dp2px(16f))
                        }.build()
                    )
                }
            }
            // childPosition indexes the clicked category's seasonList to pick the season that
            // opens; returning true reports the click as handled.
            mVideoSeriesCategoryAdapter.setOnInnerChildClickListener { adapter, view, position, childPosition ->
                mVideoSeriesCategoryAdapter.getItem(position)?.let { item ->
                    VideoEpisodeActivity.start(this.context, item.seriesId, item.seasonList?.get(childPosition)?.seasonId, moduleParam = moduleParam)
                }
                true
            }
            // Returns false only when no item exists at the position. Clicks on views other than
            // tv_more do nothing but still return true.
            mVideoSeriesCategoryAdapter.setOnItemChildClickListener { adapter, view, position ->
                val item = mVideoSeriesCategoryAdapter.getItem(position) ?: return@setOnItemChildClickListener false
                if (view.id == com.english.speakstreet.R.id.tv_more) {
                    VideoSeasonActivity.start(this.context, item, moduleParam = moduleParam)
                }
                true
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun bind(item: VideoSeriesEntity, position: Int) {
            super.bind(item, position)

            // A null videoCategoryData leaves the nested list empty after it is cleared.
            mVideoSeriesCategoryAdapter.data?.clear()
            mVideoSeriesCategoryAdapter.data?.addAll(
                item.videoCategoryData ?: emptyList()
            )
            mVideoSeriesCategoryAdapter.notifyDataChanged()
        }
    }

    /**
     * Returns the first row of the given type, or null when there is none.
     */
    fun getDataByType(videoSeriesType: Int) = data.firstOrNull { it.type == videoSeriesType }

    /**
     * Removes only the first matching row and makes no notify call, so the caller must refresh the
     * adapter for the change to appear.
     */
    fun removeDataByType(videoSeriesType: Int) = kotlin.run {
        data.firstOrNull { it.type == videoSeriesType }.let {
            if (it != null) {
                data.remove(it)
            }
        }
    }
}
