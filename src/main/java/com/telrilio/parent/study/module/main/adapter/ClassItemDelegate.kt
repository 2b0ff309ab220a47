/*
 * Binds a ClassInfo item inside a binder-based BaseRecyclerViewAdapter list, drawing the class
 * name and two indicator icons. The two ids registered in init are the only views whose taps reach
 * onChildClick. A tap on the class container posts ShowChooseClassDialogEvent on the default
 * EventBus, and a tap on the calendar text navigates to the "/main/calendar" ARouter route.
 */
package com.telrilio.parent.study.module.main.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.commonlib.bean.ClassInfo
import com.telrilio.parent.study.R
import com.telrilio.parent.study.constant.ShowChooseClassDialogEvent
import com.melmemex.utils.changeVisible
import com.melmemex.utils.expandTouchArea
import com.melmemex.utils.switchVisible

import org.greenrobot.eventbus.EventBus

class ClassItemDelegate : QuickItemBinder<ClassInfo>() {

  /**
   * onChildClick only fires for ids registered here, so a new clickable child must be added both
   * here and in the when below.
   */
  init {
    addChildClickViewIds(R.id.study_ll_class_container)
    addChildClickViewIds(R.id.study_tv_class_calendar)
  }

  override fun getLayoutId(): Int = R.layout.study_view_class_info

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    return super.onCreateViewHolder(parent, viewType).apply {
      // Done at creation rather than in convert, so the touch area is expanded once per view
      // holder and not on every rebind.
      itemView.findViewById<LinearLayout>(R.id.study_ll_class_container).expandTouchArea(0, 15, 0, 15)
    }
  }

  override fun onChildClick(helper: BaseViewHolder, view: View, data: ClassInfo, position: Int) {
    // Clicks on any other view id fall through and do nothing.
    when (view.id) {
      R.id.study_ll_class_container -> {
        EventBus.getDefault().post(ShowChooseClassDialogEvent())
      }
      R.id.study_tv_class_calendar -> {
        ARouter.getInstance()
            .build("/main/calendar")
            .navigation()
      }
    }
  }

  override fun convert(holder: BaseViewHolder, data: ClassInfo) {
    // A null className shows an empty label.
    holder.itemView.findViewById<TextView>(R.id.study_tv_class_name).text = data.className ?: ""
    // The homework icon is visible only for a count above zero, so 0 hides it and 3 shows it.
    if (data.countClassWithHomeWork > 0) {
      holder.itemView.findViewById<ImageView>(R.id.study_iv_class_new_homework_notify).changeVisible(true)
    } else {
      holder.itemView.findViewById<ImageView>(R.id.study_iv_class_new_homework_notify).changeVisible(false)
    }
    // The "more" icon needs at least two classes, so countClass 1 hides it and 2 shows it.
    if (data.countClass > 1) {
      holder.itemView.findViewById<ImageView>(R.id.study_iv_class_more).switchVisible(true)
    } else {
      holder.itemView.findViewById<ImageView>(R.id.study_iv_class_more).switchVisible(false)
    }
  }
}
