/*
 * Binds one function entry, showing its name and an icon that Glide loads from iconUrl. On click,
 * the entry is routed through ARouter according to its numeric type. Types 1, 2 and 4 open the
 * /webBrowser/main route with a page_url extra, and type 3 opens /rank/main.
 */
package com.telrilio.parent.study.module.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.commonlib.base.CommonApp
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.study.R
import com.telrilio.parent.study.module.main.bean.FunctionInfo

class FunctionItemDelegate : QuickItemBinder<FunctionInfo>() {

    override fun onClick(helper: BaseViewHolder, view: View, data: FunctionInfo, position: Int) {
        jumpToSite(data)
    }

    override fun convert(holder: BaseViewHolder, data: FunctionInfo) {
        holder.itemView.findViewById<TextView>(R.id.study_tv_function_name).text = data.name
        Glide.with(context)
            .load(data.iconUrl)
            .into(holder.itemView.findViewById<ImageView>(R.id.study_tv_function_icon))

    }

    override fun getLayoutId(): Int {
        return R.layout.study_layout_item_function
    }

    private fun jumpToSite(data: FunctionInfo) {
        // Type 1 passes link as the full page URL. Type 2 builds an activity list URL from
        // CommonApp.mWebUrl with UserManager.token as a query parameter. Type 4 treats link as an
        // activityId in the detail URL. Any other type matches no branch, so the click does
        // nothing.
        when (data.type) {
            1 -> ARouter.getInstance()
                .build("/webBrowser/main")
                .withString("page_url", data.link)
                .navigation()
            2 -> {
                val pageUrl = "${CommonApp.mWebUrl}/omo/activityList?token=${UserManager.token}"
                ARouter.getInstance()
                    .build("/webBrowser/main")
                    .withString("page_url", pageUrl)
                    .navigation()
            }
            3 -> ARouter.getInstance()
                .build("/rank/main")
                .navigation()
            4 -> {
                val pageUrl = "${CommonApp.mWebUrl}/omo/activityDetail?activityId=${data.link}"
                ARouter.getInstance()
                    .build("/webBrowser/main")
                    .withString("page_url", pageUrl)
                    .navigation()
            }
        }
    }

}
