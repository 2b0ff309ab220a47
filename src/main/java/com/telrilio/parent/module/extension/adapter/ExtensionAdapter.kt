/*
 * Shows a page of extension modules in a RecyclerView, choosing one holder kind per module from
 * the module's parsed extension type: a banner, a menu grid or row, a child-song album plus grid,
 * a cartoon grid or a picture-book grid. Each holder wraps its own inner banner or adapter, and
 * every inner click is passed to the single listener from setOnInnerChildClickListener as (module
 * index, inner index). The module index is the holder's adapter position minus headersCount.
 * notifyDataChanged sorts the data by extensionType in place before refreshing, so indices always
 * refer to the sorted order.
 */
package com.telrilio.parent.module.extension.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.widget.font.BoldTextView
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.bean.ExtensionModuleBean
import com.telrilio.parent.utils.init
import com.telrilio.parent.utils.loadRound
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder
import com.melmemex.widget.recycler.OnChildClickListener
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter

class ExtensionAdapter : BaseRecyclerAdapter<ExtensionModuleBean, BaseViewHolder<ExtensionModuleBean>>() {

    /**
     * Read inside each click lambda at click time, not when the holder is built, so a listener set
     * or replaced after holders exist still applies; while it is null, inner clicks are dropped.
     */
    private var onInnerChildClickListener: OnChildClickListener? = null

    fun setOnInnerChildClickListener(listener: OnChildClickListener?) {
        onInnerChildClickListener = listener
    }

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): BaseViewHolder<ExtensionModuleBean> {

        // viewType comes from getViewType, i.e. the item's parseExtensionType(). Types 2, 3 and 4
        // share ExtensionMenuViewHolder with span counts 3, 4 and 5. That holder only builds grids
        // for 3 and 4, so type 4 (span 5) gets a horizontal linear list.
        return when (viewType) {
            1 -> {
                ExtensionBannerViewHolder(parent).apply {
                    // The module index is computed when the page is clicked, so it stays current
                    // if the holder moves; e.g. adapter position 3 with one header reports module
                    // 2, with the banner page index as the inner position.
                    mBannerView.setOnPageClickListener { v, position ->
                        onInnerChildClickListener?.onChildClick(parent, v, adapterPosition - headersCount, position)
                    }
                }
            }
            2 -> {
                ExtensionMenuViewHolder(parent, 3).apply {
                    mMenuItemAdapter.setOnItemClickListener { _, view, position ->
                        onInnerChildClickListener?.onChildClick(parent, view, adapterPosition - headersCount, position)
                    }
                }
            }
            3 -> {
                ExtensionMenuViewHolder(parent, 4).apply {
                    mMenuItemAdapter.setOnItemClickListener { _, view, position ->
                        onInnerChildClickListener?.onChildClick(parent, view, adapterPosition - headersCount, position)
                    }
                }
            }
            4 -> {
                ExtensionMenuViewHolder(parent, 5).apply {
                    mMenuItemAdapter.setOnItemClickListener { _, view, position ->
                        onInnerChildClickListener?.onChildClick(parent, view, adapterPosition - headersCount, position)
                    }
                }
            }
            5 -> {
                ChildsongViewHolder(parent).apply {
                    // Worked example: tapping grid cell 0 reports inner position 1, which is index
                    // 1 of the module's videoList.
                    mExtensionChildSongAdapter.setOnItemClickListener { _, view, position ->
                        // the grid starts at the module's second video (the first is the album)
                        onInnerChildClickListener?.onChildClick(parent, view, adapterPosition - headersCount, position + 1)
                    }
                }
            }
            6 -> {
                CartoonViewHolder(parent).apply {
                    mExtensionCartoonAdapter.setOnItemClickListener { _, view, position ->
                        onInnerChildClickListener?.onChildClick(parent, view, adapterPosition - headersCount, position)
                    }
                }
            }
            7 -> {
                PicbookViewHolder(parent).apply {
                    mExtensionPicbookAdapter.setOnItemClickListener { _, view, position ->
                        onInnerChildClickListener?.onChildClick(parent, view, adapterPosition - headersCount, position)
                    }
                }
            }
            else -> {
                // Unknown types fall back to a banner holder with no page click listener, so
                // clicks there are never reported.
                ExtensionBannerViewHolder(parent)
            }
        }
    }

    override fun onViewHolderBind(holder: BaseViewHolder<ExtensionModuleBean>, position: Int) {
        super.onViewHolderBind(holder, position)
    }

    /**
     * Returns the first module whose extensionType matches, or null when none does; after sorting,
     * that is the first of any duplicates.
     */
    fun getDataByType(extensionType: Int): ExtensionModuleBean? {
        return data.firstOrNull {
            it.extensionType == extensionType
        }
    }

    /**
     * Removes every module with that type but does not refresh the list itself; the view updates
     * only on a later notifyDataChanged.
     */
    fun removeDataByType(extensionType: Int) {
        data.removeAll {
            it.extensionType == extensionType
        }
    }

    /**
     * The view type is exactly the parsed extension type, which onViewHolderCreate switches on.
     */
    override fun getViewType(position: Int): Int {
        return getItem(position).parseExtensionType()
    }


    class ExtensionBannerViewHolder(parent: ViewGroup) : BaseViewHolder<ExtensionModuleBean>(R.layout.item_extension_banner, parent) {

        lateinit var mBannerView: BannerViewPager<*>

        @Suppress("UNCHECKED_CAST")
        override fun init(context: Context) {
            super.init(context)
            mBannerView = itemView.findViewById(R.id.banner_view)
            mBannerView.setIndicatorSlideMode(4)
            mBannerView.setIndicatorStyle(4)
            mBannerView.setIndicatorSliderColor(Color.parseColor("#80FFFFFF"), Color.WHITE)
            mBannerView.setIndicatorHeight(ConvertUtils.dp2px(6f))
            mBannerView.setIndicatorSliderWidth(ConvertUtils.dp2px(6f), ConvertUtils.dp2px(16f))
            // mBannerView is star-projected, so the adapter and later the list are cast to
            // Nothing-typed forms to satisfy the compiler; generics are erased at runtime, so the
            // cast only silences type checks.
            mBannerView.setAdapter(ExtensionBannerImageAdapter() as BaseBannerAdapter<Nothing>)
        }

        @Suppress("UNCHECKED_CAST")
        override fun bind(item: ExtensionModuleBean, position: Int) {
            super.bind(item, position)
            // The banner is rebuilt from the module's bannerList on every bind, replacing pages
            // left from a previously bound module.
            mBannerView.create(item.bannerList as List<Nothing>)
        }

    }

    class ExtensionMenuViewHolder(parent: ViewGroup, val spanCount: Int) : BaseViewHolder<ExtensionModuleBean>(R.layout.header_extension_module, parent) {

        /**
         * Kotlin runs property initializers and init blocks in declaration order, so this view and
         * the adapter below must be declared before the init block that uses them.
         */
        var mRecyclerView: RecyclerView = itemView.findViewById(R.id.rv_extension_menu)

        var mMenuItemAdapter: ExtensionMenuItemAdapter = ExtensionMenuItemAdapter()

        init {
            // Span 3 gives a 3-column grid, span 4 a 4-column grid, and any other value a
            // horizontal, non-reversed list.
            mRecyclerView.init(
                    when (spanCount) {
                        3 -> GridLayoutManager(context, 3)
                        4 -> GridLayoutManager(context, 4)
                        else -> LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    },
                    mMenuItemAdapter
            ).apply {
                // Adds the 12dp spacing decoration only when none is present, so spacing is never
                // stacked.
                if (itemDecorationCount == 0) {
                    addItemDecoration(BaseItemDecoration.Builder().setSpace(ConvertUtils.dp2px(12f)).build())
                }
            }
        }

        override fun init(context: Context) {
            super.init(context)
        }

        override fun bind(item: ExtensionModuleBean, position: Int) {
            super.bind(item, position)
            // Replaces the menu list on each bind so a reused holder shows only the current
            // module's menu.
            mMenuItemAdapter.setData(item.menuList)
            mMenuItemAdapter.notifyDataChanged()
        }
    }

    /**
     * 三行子歌曲
     */
    class ChildsongViewHolder(parent: ViewGroup) : WrapTitledViewHolder(R.layout.item_extension_childsong_recommend_top, parent) {


        lateinit var mExtensionChildSongAdapter: ExtensionChildsongAdapter
        lateinit var mRecyclerView: RecyclerView
        lateinit var mIvAlbum: ImageView
        lateinit var mTvAlbumName: TextView

        override fun init(context: Context) {
            super.init(context)
            mRecyclerView = itemView.findViewById(R.id.rv_childsong)
            mIvAlbum = itemView.findViewById(R.id.iv_video_banner_album)
            mTvAlbumName = itemView.findViewById<BoldTextView>(R.id.tv_video_banner_name)

            mExtensionChildSongAdapter = ExtensionChildsongAdapter()
            mRecyclerView.init(
                    GridLayoutManager(context, 3),
                    mExtensionChildSongAdapter
            ).apply {

                if (itemDecorationCount == 0) {
                    addItemDecoration(BaseItemDecoration.Builder().setSpace(ConvertUtils.dp2px(12f)).build())
                }
            }
            // Registers the album image with the base holder's child click handling; grid clicks
            // go through the adapter listener set in onViewHolderCreate instead.
            addOnChildItemClickListener(mIvAlbum)
        }

        override fun bind(item: ExtensionModuleBean, position: Int) {
            super.bind(item, position)
            val list = item.videoList
            // the first video is shown as the album, the rest go into the grid
            val picUrl = list?.getOrNull(0)?.coverUrl ?: ""
            mIvAlbum.loadRound(picUrl, null, R.dimen.corner14)
            mTvAlbumName.text = list?.getOrNull(0)?.name
            // The grid gets the videos after the first; e.g. a list of 4 puts indices 1 to 3
            // (three items) in the grid. With zero or one video the grid is cleared, so a reused
            // holder does not keep the previous module's items.
            if (!list.isNullOrEmpty() && list.size > 1) {

                mExtensionChildSongAdapter.data.clear()
                // addAll copies the sublist's elements into the adapter's own data, so later
                // changes to the module list do not show in the grid until the next bind.
                mExtensionChildSongAdapter.data.addAll(list.subList(1, list.size))
            } else {
                mExtensionChildSongAdapter.data.clear()
            }
            mExtensionChildSongAdapter.notifyDataChanged()

        }


    }

    class CartoonViewHolder(parent: ViewGroup) : WrapTitledViewHolder(R.layout.layout_recyclerview_only, parent) {


        lateinit var mExtensionCartoonAdapter: ExtensionCartoonAdapter
        lateinit var mRecyclerView: RecyclerView

        override fun init(context: Context) {
            super.init(context)
            mRecyclerView = itemView.findViewById(R.id.recyclerView)

            mExtensionCartoonAdapter = ExtensionCartoonAdapter()
            mRecyclerView.init(
                    GridLayoutManager(context, 2),
                    mExtensionCartoonAdapter
            ).apply {
                if (itemDecorationCount == 0) {
                    addItemDecoration(BaseItemDecoration.Builder().setSpace(ConvertUtils.dp2px(12f)).build())
                }
            }
        }

        override fun bind(item: ExtensionModuleBean, position: Int) {
            super.bind(item, position)
            val list = item.videoList
            // At most the first four videos fill the 2-column grid, giving two rows; a null
            // videoList passes null to setData.
            mExtensionCartoonAdapter.setData(list?.take(4))
            mExtensionCartoonAdapter.notifyDataChanged()

        }
    }

    class PicbookViewHolder(parent: ViewGroup) : WrapTitledViewHolder(R.layout.layout_recyclerview_only, parent) {

        lateinit var mExtensionPicbookAdapter: ExtensionPicbookAdapter
        lateinit var mRecyclerView: RecyclerView

        override fun init(context: Context) {
            super.init(context)
            mRecyclerView = itemView.findViewById(R.id.recyclerView)

            mExtensionPicbookAdapter = ExtensionPicbookAdapter()
            mRecyclerView.init(
                    GridLayoutManager(context, 3),
                    mExtensionPicbookAdapter
            ).apply {
                if (itemDecorationCount == 0) {
                    addItemDecoration(BaseItemDecoration.Builder().setSpace(ConvertUtils.dp2px(12f)).build())
                }
            }
        }

        override fun bind(item: ExtensionModuleBean, position: Int) {
            super.bind(item, position)
            val list = item.bookList
            // At most three books, one row of the 3-column grid; a null bookList passes null to
            // setData.
            mExtensionPicbookAdapter.setData(list?.take(3))
            mExtensionPicbookAdapter.notifyDataChanged()
        }
    }

    override fun notifyDataChanged() {
        // modules are shown ordered by their extension type
        if (data.size > 1) {
            data.sortBy {
                it.extensionType
            }
        }
        super.notifyDataChanged()
    }


}
