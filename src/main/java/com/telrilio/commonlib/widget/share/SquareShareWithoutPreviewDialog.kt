/*
 * Shows a full-screen dialog that shares content to WeChat Moments or a WeChat friend without
 * first showing a preview. Once the view exists, it wires the tap handlers and starts a coroutine
 * that awaits the supplied suspend factory. Image-type data is rendered to a bitmap on the IO
 * dispatcher, and web-page data is stored unchanged. A platform tap calls share, which uses the
 * bitmap first, then the web page, and otherwise shows a toast; the dialog is then dismissed. A
 * tap that comes before loading finishes finds neither field set and gets the toast.
 */
package com.telrilio.commonlib.widget.share

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.telrilio.commonlib.R
import com.telrilio.commonlib.share.ShareManager
import com.telrilio.commonlib.share.ShareWebPageInfoBean
import com.telrilio.commonlib.widget.share.bean.IShare
import com.telrilio.commonlib.widget.share.bean.IShareData
import com.melmemex.app.BaseDialogFragment
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.antiShakeClick
import com.melmemex.widget.ProgressDialog
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 直接分享，没有预览
 */
open class SquareShareWithoutPreviewDialog(
    var hasPreview: Boolean = true,
    var asyncCreateShareData: (suspend () -> IShare?)?
) : BaseDialogFragment() {

    companion object {
        const val TAG = "SquareShareWithoutPreviewDialog"
    }

    private lateinit var mContentView: ConstraintLayout
    private var mProgressDialog: ProgressDialog? = null
    private var mContentBitmap: Bitmap? = null
    /**
     * Default share type, replaced by the type of the loaded data in initContent.
     */
    private var mShareType: String = "WEBSITE_SHARE"
    private var mShareWebDate: ShareWebPageInfoBean? = null

    override fun getStyleType(): Int {
        return 1
    }

    override fun getLayoutId(): Int {
        return R.layout.comm_dialog_share_square_big_icon
    }

    override fun getStyleId(): Int {
        return com.melmemex.library.R.style.dialog_fullscreen_transparent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mContentView = view.findViewById(R.id.comm_ll_bottom_share_dialog)
        mContentView.setOnClickListener {
            close()
        }

        view.findViewById<View>(R.id.comm_share_friends_circle).antiShakeClick {
            share(SHARE_MEDIA.WEIXIN_CIRCLE)
            // share runs before the dismiss call, so it reads the loaded fields while the dialog
            // is still open.
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.comm_share_wechat_friend).antiShakeClick {
            share(SHARE_MEDIA.WEIXIN)
            dismissAllowingStateLoss()
        }
        launch {
            initContent()
        }
    }

    private suspend fun initContent() {
        val shareData = asyncCreateShareData?.invoke()
        // A missing factory and a null result both end here, leaving both share fields unset.
        if (shareData == null) {
            ToastUtil.toast(context, "抱歉，没有可以分享的内容111")
            return
        }
        mShareType = shareData.shareType
        // Data that is neither type only updates mShareType, so a later share shows the toast.
        when (shareData) {
            is IShareData -> {
                // Render the share image off the main thread
                mContentBitmap = withContext(Dispatchers.IO) {
                    CommonShareView(context, shareData).generate()
                }
            }
            is ShareWebPageInfoBean -> {
                mShareWebDate = shareData
            }
        }
    }

    private fun close() {
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mProgressDialog?.dismiss()
    }

    fun share(platform: SHARE_MEDIA) {
        // A local copy lets the mutable nullable field smart-cast to non-null.
        val bitmap = mContentBitmap
        if (bitmap != null) {
            ShareManager.shareImageBitmap(context, bitmap, platform, mShareType)
        } else if (mShareWebDate != null) {
            // The chosen platform is written into the stored bean before the bean is handed to
            // ShareManager.
            mShareWebDate?.platform = platform
            mShareWebDate?.let {
                ShareManager.shareWebPage(context, it, mShareType)
            }
        } else {
            ToastUtil.toast(context, "抱歉，没有可以分享的内容")
        }
    }

}
