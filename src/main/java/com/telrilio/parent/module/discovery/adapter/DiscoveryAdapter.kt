/*
 * Shows the discovery page as a list of entries whose type field picks the row layout: getViewType
 * returns that type, and onViewHolderCreate maps it to a holder. Holders that host a banner or a
 * nested list forward taps to one shared listener, passing the parent, the tapped view, the
 * entry's data index and the inner page or item index. Entries are re-sorted by sortNo each time
 * notifyDataChanged runs, and lookups by type act only on the first entry of that type.
 */
package com.telrilio.parent.module.discovery.adapter

import android.view.ViewGroup
import com.telrilio.parent.module.discovery.bean.DiscoveryEntity
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder
import com.melmemex.widget.recycler.OnChildClickListener

class DiscoveryAdapter : BaseRecyclerAdapter<DiscoveryEntity, BaseViewHolder<DiscoveryEntity>>() {

    /**
     *  item 内部子view 点击监听器
     */
    private var onInnerChildClickListener: OnChildClickListener? = null

    fun setOnInnerChildClickListener(listener: OnChildClickListener?) {
        onInnerChildClickListener = listener
    }

    /**
     * viewType is the entry's type: 2, 1, 8 and 3 get fixed holders, and any other value builds
     * the idea/effect holder with that type passed on.
     */
    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): BaseViewHolder<DiscoveryEntity> {
        return when (viewType) {
            2 -> DiscoveryStarBannerViewHolder(parent).apply {
                mBannerView.setOnPageClickListener { view, position ->
                    onInnerChildClickListener?.onChildClick(parent, view, adapterPosition - getHeadersCount(), position)
                }
            }
            1 -> DiscoveryIdeaHeadViewHolder(parent)
            8 -> DiscoveryStarVideoViewHolder(parent).apply {
                mDiscoveryStarVideoAdapter.setOnItemClickListener { _, view, position ->
                    onInnerChildClickListener?.onChildClick(parent, view, adapterPosition - getHeadersCount(), position)
                }
            }
            3 -> DiscoveryStarRecentViewHolder(parent).apply {
                mStarVideoRecentAdapter.setOnItemClickListener { _, view, position ->
                    onInnerChildClickListener?.onChildClick(parent, view, adapterPosition - getHeadersCount(), position)
                }
            }
            else -> DiscoveryIdeaAndEffectVideoViewHolder(parent, viewType).apply {
                mDiscoveryIdeaAndEffectVideoAdapter.setOnItemClickListener { _, view, position ->
                    onInnerChildClickListener?.onChildClick(parent, view, adapterPosition - getHeadersCount(), position)
                }
            }
        }
    }

    override fun onViewHolderBind(holder: BaseViewHolder<DiscoveryEntity>, position: Int) {
        super.onViewHolderBind(holder, position)
    }

    fun getDataByType(discoveryType: Int): DiscoveryEntity? {
        return data.firstOrNull { it.type == discoveryType }
    }

    /**
     * Removes only the first match and sends no change notification itself.
     */
    fun removeDataByType(discoveryType: Int) {
        val currentData = data.firstOrNull { it.type == discoveryType }
        if (null != currentData) {
            data.remove(currentData)
        }
    }

    @JvmName("getDataByTypeOf")
    fun <T> getDataByType(type: Int) = getDataByType(type)

    @JvmName("removeDataByTypeOf")
    fun <T> removeDataByType(type: Int) = removeDataByType(type)

    @JvmName("getDataIndexByTypeOf")
    fun <T> getDataIndexByType(type: Int) = getDataIndexByType(type)

    /**
     * Returns -1 when no entry has that type.
     */
    fun getDataIndexByType(discoveryType: Int): Int {
        return data.indexOfFirst { it.type == discoveryType }
    }

    override fun getViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun notifyDataChanged() {
        // sortBy is stable, so entries with equal sortNo keep their current relative order.
        if (data.size > 1) data.sortBy { it.sortNo }
        super.notifyDataChanged()
    }
}
