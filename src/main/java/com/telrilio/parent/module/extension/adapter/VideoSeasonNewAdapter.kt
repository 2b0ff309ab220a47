/*
 * Shows a detail page's lower section as rows of VideoSeasonEntity, where each row's type picks
 * its holder: type 1 becomes a two-column season grid, and any other type becomes a two-column
 * "相关推荐" grid with a title and a "more" view. Each row hosts its own nested adapter, which its
 * bind fills from the entity. Taps on nested items are passed to one shared
 * onInnerChildClickListener, together with the outer row position and the inner item position.
 * notifyDataChanged sorts the rows by type before refreshing, so the row order follows type values
 * and not insertion order.
 */
package com.telrilio.parent.module.extension.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.widget.font.BoldTextView
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.bean.VideoSeasonEntity
import com.telrilio.parent.utils.init
import com.telrilio.parent.widget.DrawableCenterTextView
import com.melmemex.utils.switchVisible
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder
import com.melmemex.widget.recycler.OnChildClickListener

/**
 * 季列表与相关推荐列表
 */
class VideoSeasonNewAdapter : BaseRecyclerAdapter<VideoSeasonEntity, BaseViewHolder<VideoSeasonEntity>>() {

    /**
     *  二级Item点击事件监听的代理
     */
    private var onInnerChildClickListener: OnChildClickListener? = null

    /**
     * The listener is read only when a tap happens, so setting it after holders exist still takes
     * effect, and passing null makes nested taps do nothing.
     */
    fun setOnInnerChildClickListener(listener: OnChildClickListener?) {
        onInnerChildClickListener = listener
    }

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): BaseViewHolder<VideoSeasonEntity> {
        // viewType 为 1 时显示季列表，其余显示相关推荐
        return if (viewType == 1) {
            VideoSeasonCategoryViewHolder(parent).apply {
                // The lambda reports the holder's own adapterPosition at tap time, so the receiver
                // can tell which outer row the inner position belongs to.
                mVideoSeasonAdapter.setOnItemClickListener { group, view, position ->
                    onInnerChildClickListener?.onChildClick(parent, view, adapterPosition, position)
                }
            }
        } else {
            VideoSeriesRecommendViewHolder(parent).apply {
                mSeriesRecommendAdapter.setOnItemClickListener { group, view, position ->
                    //这里将二级Item的点击事件转给外部监听处理
                    onInnerChildClickListener?.onChildClick(parent, view, adapterPosition, position)
                }
            }
        }
    }

    override fun onViewHolderBind(holder: BaseViewHolder<VideoSeasonEntity>?, position: Int) {
        super.onViewHolderBind(holder, position)
    }

    /**
     * The entity's type doubles as the view type, which is why onViewHolderCreate can branch on
     * the value 1.
     */
    override fun getViewType(position: Int): Int {
        return getItem(position).type
    }

    /**
     * Returns the first row whose type matches, or null when no row has that type.
     */
    fun getDataByType(videoSeriesType: Int): VideoSeasonEntity? {
        return data.firstOrNull { it.type == videoSeriesType }
    }

    /**
     * Only the first matching row is removed, and nothing is refreshed here, so the caller must
     * call notifyDataChanged afterwards.
     */
    fun removeDataByType(videoSeriesType: Int) {
        data.firstOrNull { it.type == videoSeriesType }?.also {
            data.remove(it)
        }
    }

    override fun notifyDataChanged() {
        // sortBy is stable and ascending, so types [2, 1] become [1, 2] and the season row ends up
        // above the recommendation row.
        if (data.size > 1) {
            data.sortBy { it.type }
        }
        super.notifyDataChanged()
    }

    /**
     * 季列表 viewHolder
     */
    inner class VideoSeasonCategoryViewHolder(parent: ViewGroup) : BaseViewHolder<VideoSeasonEntity>(R.layout.item_category_list_notitle, parent) {

        lateinit var mRecyclerView: RecyclerView
        lateinit var mVideoSeasonAdapter: VideoSeasonAdapter

        override fun init(context: Context?) {
            super.init(context)
            mRecyclerView = itemView.findViewById(R.id.rv_item_category)
            mVideoSeasonAdapter = VideoSeasonAdapter()
            mRecyclerView.init(GridLayoutManager(this.context, 2), mVideoSeasonAdapter).apply {
                // Spacing is added only when the list has no decoration yet, so gaps are not
                // stacked.
                if (itemDecorationCount == 0) {
                    addItemDecoration(BaseItemDecoration.newBuilder().setSpace(ConvertUtils.dp2px(12F)).build())
                }
            }
        }

        override fun bind(item: VideoSeasonEntity, position: Int) {
            super.bind(item, position)
            // The season list is replaced on each bind and then refreshed, so a reused holder
            // never shows the previous row's seasons.
            mVideoSeasonAdapter.setData(item.videoSeasonData)
            mVideoSeasonAdapter.notifyDataChanged()
        }
    }

    /**
     * 推荐viewHolder
     */
    inner class VideoSeriesRecommendViewHolder(parent: ViewGroup) : BaseViewHolder<VideoSeasonEntity>(R.layout.item_category_list, parent) {

        lateinit var mTvMore: TextView
        lateinit var mTvTitle: TextView
        lateinit var mRecyclerView: RecyclerView
        lateinit var mSeriesRecommendAdapter: ExtensionCartoonAdapter

        override fun init(context: Context?) {
            super.init(context)
            mTvTitle = itemView.findViewById<BoldTextView>(R.id.tv_title)
            mTvMore = itemView.findViewById<DrawableCenterTextView>(R.id.tv_more)
            mTvMore.switchVisible(true)
            mRecyclerView = itemView.findViewById(R.id.rv_item_category)
            mSeriesRecommendAdapter = ExtensionCartoonAdapter()
            mRecyclerView.init(GridLayoutManager(context, 2), mSeriesRecommendAdapter).apply {
                if (itemDecorationCount == 0) {
                    addItemDecoration(BaseItemDecoration(ConvertUtils.dp2px(10F)))
                }
            }
            // Registers the "more" view with the base holder's child-click handling, separately
            // from the nested item taps.
            addOnChildItemClickListener(mTvMore)
        }

        override fun bind(item: VideoSeasonEntity, position: Int) {
            super.bind(item, position)
            // The title is fixed text and does not come from the bound entity.
            mTvTitle.text = "相关推荐"
            // Clearing before adding replaces the list rather than appending to it, and null
            // recommendation data leaves the grid empty.
            mSeriesRecommendAdapter.data?.clear()
            mSeriesRecommendAdapter.data?.addAll(item.videoSeriesRecommendData ?: arrayListOf())
            mSeriesRecommendAdapter.notifyDataSetChanged()
        }
    }
}
