/*
 * Bottom sheet that lets the user share to WeChat moments or WeChat chat and reports the chosen
 * SHARE_MEDIA to an OnShareListener. The listener comes from setOnShareListener or, on attach,
 * from a host context that implements the interface. Each of the three buttons dismisses the
 * dialog with state loss allowed.
 */
package com.telrilio.commonlib.share

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.telrilio.commonlib.R
import com.telrilio.commonlib.base.BaseBottomSheetDialogFragment
import com.umeng.socialize.bean.SHARE_MEDIA

class AppShareDialog : BaseBottomSheetDialogFragment() {
    private var onShareListener: OnShareListener? = null

    fun setOnShareListener(listener: OnShareListener?) { onShareListener = listener }

    override fun getLayoutId() = R.layout.comm_dialog_share_platform

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a context that implements OnShareListener replaces any listener set
        // earlier. For any other context, the existing listener is kept.
        if (context is OnShareListener) {
            this.onShareListener = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close button only dismisses, so the listener is not called when the user backs out
        // this way.
        this.view!!.findViewById<ImageView>(R.id.btn_close).setOnClickListener { dismissAllowingStateLoss() }
        this.view!!.findViewById<TextView>(R.id.tv_share_monments).setOnClickListener {
            // The listener runs before the dismiss, while the dialog is still attached.
            onShareListener?.onShare(SHARE_MEDIA.WEIXIN_CIRCLE)
            dismissAllowingStateLoss()
        }
        this.view!!.findViewById<TextView>(R.id.tv_share_wechat).setOnClickListener {
            onShareListener?.onShare(SHARE_MEDIA.WEIXIN)
            dismissAllowingStateLoss()
        }
    }

    companion object {

        const val TAG = "StudentReportShareDialog"

        /**
         * Always supplies an empty arguments Bundle.
         */
        fun newInstance(): AppShareDialog {
            return AppShareDialog().apply {
                arguments = Bundle()
            }
        }
    }

    interface OnShareListener {
        fun onShare(platform: SHARE_MEDIA)
    }

}
