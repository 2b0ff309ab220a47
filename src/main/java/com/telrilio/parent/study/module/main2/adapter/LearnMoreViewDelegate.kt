/*
 * Binds a LearnMoreBean footer to a fixed layout. convert sets nothing, so the row shows only what
 * the layout itself contains.
 */
package com.telrilio.parent.study.module.main2.adapter

import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.parent.study.module.main2.bean.LearnMoreBean

class LearnMoreViewDelegate : QuickItemBinder<LearnMoreBean>() {
    override fun getLayoutId(): Int = com.telrilio.parent.study.R.layout.study_view_study_main_footer

    override fun convert(holder: BaseViewHolder, data: LearnMoreBean) {

    }
}
