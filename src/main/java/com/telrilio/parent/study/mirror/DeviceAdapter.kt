/*
 * Recycler adapter that lists screen-mirroring devices found by the Lelink SDK, showing each
 * device's name and marking the one that matches currentDevice. The adapter holds the selection
 * and passes it into each bind call, so the view holder keeps no state of its own.
 */
package com.telrilio.parent.study.mirror

import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.telrilio.commonlib.widget.font.FontTextView
import com.telrilio.parent.study.R
import com.melmemex.utils.changeVisible
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

class DeviceAdapter : BaseRecyclerAdapter<LelinkServiceInfo, DeviceAdapter.ChooseClassViewHolder>() {


    override fun onViewHolderCreate(parent: ViewGroup?, viewType: Int): ChooseClassViewHolder {
        return ChooseClassViewHolder(R.layout.study_mirror_item_device, parent)
    }

    /**
     * A plain property with no setter logic, so changing it does not redraw rows that are already
     * bound. The list has to be refreshed for the check mark to move.
     */
    var currentDevice: LelinkServiceInfo? = null

    override fun onViewHolderBind(holder: ChooseClassViewHolder?, position: Int) {
        super.onViewHolderBind(holder, position)
        holder?.bind(getItem(position), position, currentDevice)
    }

    class ChooseClassViewHolder(@LayoutRes resId: Int, parent: ViewGroup?) : BaseViewHolder<LelinkServiceInfo>(resId, parent) {
        fun bind(item: LelinkServiceInfo?, position: Int, currentDevice: LelinkServiceInfo?) {
            super.bind(item, position)

            // A device matches when both its ip and name are equal, not by object identity. With
            // no current device, every row is unchecked.
            val isCurrent = currentDevice?.let {
                it.ip == item?.ip && it.name == item?.name
            } ?: false
            itemView.findViewById<FontTextView>(R.id.study_mirror_tv_device_name).text = item?.name
            itemView.findViewById<ImageView>(R.id.study_mirror_iv_check).changeVisible(isCurrent)
        }
    }
}
