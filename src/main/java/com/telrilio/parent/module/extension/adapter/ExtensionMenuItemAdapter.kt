/*
 * Shows the module menu as a horizontal-width grid of icon and name entries. The adapter's
 * dataCount decides each cell's width when a holder is initialized. bind then picks the icon
 * source for each item. The cell width comes from the holder's init, not from bind.
 */
package com.telrilio.parent.module.extension.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.blankj.utilcode.util.ScreenUtils
import com.telrilio.commonlib.widget.font.ThinTextView
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.bean.ExtensionMenuBean
import com.telrilio.parent.utils.loadImage
import com.melmemex.widget.recycler.BaseRecyclerAdapter
import com.melmemex.widget.recycler.BaseViewHolder

class ExtensionMenuItemAdapter: BaseRecyclerAdapter<ExtensionMenuBean, ExtensionMenuItemAdapter.ExtensionMenuItemViewHolder>() {

    override fun onViewHolderCreate(parent: ViewGroup, viewType: Int): ExtensionMenuItemViewHolder = ExtensionMenuItemViewHolder(R.layout.item_extension_module_menu,parent)

    /**
     * Declared inner so that init can read the enclosing adapter's dataCount.
     */
    inner class ExtensionMenuItemViewHolder(@LayoutRes resId: Int, parent: ViewGroup): BaseViewHolder<ExtensionMenuBean>(resId,parent){
        lateinit var iv_extension_module: ImageView
        lateinit var tv_extension_module_name: TextView
        override fun init(context: Context) {
            iv_extension_module = itemView.findViewById(R.id.iv_extension_module)
            tv_extension_module_name = itemView.findViewById<ThinTextView>(R.id.tv_extension_module_name)

            // On a 1080 px wide screen, five or more items give cells of 216 px, exactly four give
            // 270 px, and three or fewer, including zero, give 360 px. Each float quotient is
            // truncated by toInt.
            val layoutParams = itemView.layoutParams

            // Item width is a fifth, a quarter or a third of the screen, depending on the item count
            if (dataCount > 4){
                layoutParams.width = (ScreenUtils.getScreenWidth() / 5f).toInt()
                itemView.layoutParams = layoutParams
            } else if (dataCount == 4) {
                layoutParams.width = (ScreenUtils.getScreenWidth() / 4f).toInt()
                itemView.layoutParams = layoutParams
            } else {
                layoutParams.width = (ScreenUtils.getScreenWidth() / 3f).toInt()
                itemView.layoutParams = layoutParams
            }

        }

        override fun bind(item: ExtensionMenuBean, position: Int) {
            super.bind(item, position)
            // A remote iconUrl wins over a bundled iconResId. When both are null, the ImageView is
            // left untouched and keeps whatever image it showed before.
            if (item.iconUrl != null) {
                iv_extension_module.loadImage(item.iconUrl)
            } else if (item.iconResId != null) {
                item.iconResId!!.let { iv_extension_module.setImageResource(it) }
            }
            tv_extension_module_name.text = item.name

        }
    }
}
