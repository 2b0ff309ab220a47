/*
 * Shows a bottom sheet with a close button and two share targets, WeChat Moments and WeChat chat.
 * Tapping a target passes its SHARE_MEDIA value to onShareListener, then dismisses the sheet.
 */
package com.telrilio.parent.module.growth

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.commonlib.base.BaseBottomSheetDialogFragment
import com.telrilio.parent.R
import com.umeng.socialize.bean.SHARE_MEDIA

class GrowthCircleShareDialog : BaseBottomSheetDialogFragment() {
    /**
     * When null, the share buttons only dismiss the sheet.
     */
    var onShareListener: OnShareListener? = null

    interface OnShareListener{
        fun onShare(platform: SHARE_MEDIA)
    }

    companion object {
        const val TAG: String = "GrowthCircleShareDialog"

        fun newInstance(): GrowthCircleShareDialog {
            val dialog = GrowthCircleShareDialog()
            dialog.arguments = Bundle().apply {
            }
            return dialog

        }
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host may act as the share listener itself
        if(context is OnShareListener){
            onShareListener=context
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            // Allowing state loss lets the dismiss go through even after the host has saved its
            // state.
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_share_monments).setOnClickListener {
            // The listener is called before dismissal, while the fragment is still attached.
            onShareListener?.onShare(SHARE_MEDIA.WEIXIN_CIRCLE)
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_share_wechat).setOnClickListener {
            onShareListener?.onShare(SHARE_MEDIA.WEIXIN)
            dismissAllowingStateLoss()
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.dialog_growth_circle_share_platform
    }


}
