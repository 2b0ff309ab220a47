/*
 * Builds a bottom-sheet dialog that shares content to the two SHARE_MEDIA targets WEIXIN_CIRCLE
 * and WEIXIN. When the view is created, it wires the buttons, restyles the layout if there is no
 * preview, shows a progress dialog and launches initContent. initContent calls the supplied
 * suspend factory once and stores the result. The result is either a bitmap rendered off the main
 * thread for IShareData or a ShareWebPageInfoBean. share reads that stored state and stays blocked
 * until initContent has marked the content ready.
 */
package com.telrilio.commonlib.widget.share

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.R
import com.telrilio.commonlib.share.ShareManager
import com.telrilio.commonlib.share.ShareWebPageInfoBean
import com.telrilio.commonlib.widget.share.bean.IShare
import com.telrilio.commonlib.widget.share.bean.IShareData
import com.melmemex.app.BaseBottomDialogFragment
import com.melmemex.app.BaseCoreActivity
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.antiShakeClick
import com.melmemex.widget.ProgressDialog
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * hasPreview is read only in onViewCreated, so setHasPreview must run before the view is created
 * to take effect. The factory is invoked from initContent each time the view is created.
 */
open class SquareShareDialog
(private var hasPreview:Boolean=true,private var asyncCreateShareData: (suspend () -> IShare?)? = null):BaseBottomDialogFragment() {

    fun setHasPreview(preview: Boolean) { hasPreview = preview }

    fun setAsyncCreateShareData(create: (suspend () -> IShare?)?) { asyncCreateShareData = create }

    override fun getLayoutId(): Int {
        return R.layout.comm_dialog_share_square
    }

    override fun getStyleId(): Int {
        return com.melmemex.library.R.style.dialog_common_transparent
    }

    private lateinit var mContentView: AppCompatImageView

    private var mContentBitmap: Bitmap? = null

    private var mShareWebDate: ShareWebPageInfoBean? = null

    private var mProgressDialog: ProgressDialog? = null

    // Set to true only after content is stored. A null or unsupported factory result leaves it
    // false, so every share tap shows the wait toast instead.
    private var mIsImageReady: Boolean = false

    // This default is replaced by the content's shareType once the factory returns non-null.
    // Because share is gated on readiness, share never passes this default on.
    private var mShareType = "WEBSITE_SHARE"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContentView = view.findViewById(R.id.iv_share_content_square_share_dialog)
        view.findViewById<AppCompatImageButton>(R.id.ib_close_square_share_dialog).setOnClickListener {
            close()
        }
        view.findViewById<View>(R.id.b_moments_square_share_dialog).antiShakeClick { share(SHARE_MEDIA.WEIXIN_CIRCLE) }
        view.findViewById<View>(R.id.b_friends_square_share_dialog).antiShakeClick { share(SHARE_MEDIA.WEIXIN) }
        // Without a preview, the bottom panel gets its own background and a fixed 180dp height.
        // The close button shrinks to 23dp. The ConstraintSet first clears the button's start and
        // bottom constraints, then pins it to the panel's top and end with 14dp margins.
        if (!hasPreview){
            val llBottomShareDialog = view.findViewById<LinearLayoutCompat>(R.id.ll_bottom_share_dialog)
            llBottomShareDialog.setBackgroundResource(R.drawable.comm_dialog_share_square_button_bg)

            val layoutParams = llBottomShareDialog.layoutParams
            layoutParams.height = ConvertUtils.dp2px(180f)
            llBottomShareDialog.layoutParams = layoutParams

            val ibCloseSquareShareDialog = view.findViewById<AppCompatImageButton>(R.id.ib_close_square_share_dialog)
            ibCloseSquareShareDialog.setImageResource(R.drawable.comm_ic_close_dialog_share_platform)

            val params2 = ibCloseSquareShareDialog.layoutParams
            params2.height = ConvertUtils.dp2px(23f)
            params2.width = ConvertUtils.dp2px(23f)
            val padding = ConvertUtils.dp2px(3f)
            ibCloseSquareShareDialog.setPadding(padding, padding, padding, padding)
            ibCloseSquareShareDialog.layoutParams = params2

            val set = ConstraintSet()
            val parent = llBottomShareDialog.parent as ConstraintLayout
            set.clone(parent)
            set.clear(ibCloseSquareShareDialog.id, ConstraintSet.START)
            set.clear(ibCloseSquareShareDialog.id,ConstraintSet.BOTTOM)
            set.connect(ibCloseSquareShareDialog.id,ConstraintSet.TOP,llBottomShareDialog.id,ConstraintSet.TOP, ConvertUtils.dp2px(14f))
            set.connect(ibCloseSquareShareDialog.id,ConstraintSet.END,llBottomShareDialog.id,ConstraintSet.END, ConvertUtils.dp2px(14f))
            val parentGroup = llBottomShareDialog.parent as ConstraintLayout
            set.applyTo(parentGroup)
        }

        (context as? BaseCoreActivity)?.getProgressDialog("图片生成中", true)?.let {
            mProgressDialog = it
            it.show()
        }
        // The progress dialog exists only when the host is a BaseCoreActivity. It is dismissed
        // after initContent returns, whichever branch initContent took.
        launch {
            initContent()
            mProgressDialog?.dismiss()
        }
    }

    private suspend fun initContent()  {
        // 初始化分享Bitmap
        val createShareData = asyncCreateShareData?.invoke()

        if(createShareData == null){
            ToastUtil.toast(context, "抱歉，没有可以分享的内容")
            return
        }
        mShareType = createShareData.shareType

        // Content that is not IShareData is kept only when it is a ShareWebPageInfoBean. Any other
        // type returns without marking the content ready.
        if(createShareData !is IShareData){
            if(createShareData is ShareWebPageInfoBean){
                mShareWebDate = createShareData
                mIsImageReady = true
            }
            return
        }

        // Rendering runs on the IO dispatcher. The image view is updated only after withContext
        // resumes in the calling context.
        var bitmap = withContext(Dispatchers.IO){
            CommonShareView(context,createShareData).generate()
        }

        mContentView.setImageBitmap(bitmap)
        mContentBitmap = bitmap
        // 预览图完成
        mIsImageReady = true
    }

    private fun close(){
        dismiss()
    }

    // This also dismisses the progress dialog, so it does not outlive the view if initContent is
    // still running.
    override fun onDestroyView() {
        super.onDestroyView()
        mProgressDialog?.dismiss()
    }

    // The dialog uses full height only in sensor-landscape orientation and wraps its content in
    // any other orientation.
    override fun getHeight(): Int = if (context.requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT


    fun share(platform: SHARE_MEDIA) {
        if(!mIsImageReady){
            ToastUtil.toast(context, "数据获取中，请稍等")
            return
        }
        // A rendered bitmap takes precedence over a web page. The web bean is given the chosen
        // platform before it is handed to ShareManager.
        if (mContentBitmap != null) {
            ShareManager.shareImageBitmap(context, mContentBitmap, platform, mShareType)
        } else if (mShareWebDate != null) {
            mShareWebDate!!.platform = platform
            ShareManager.shareWebPage(context, mShareWebDate!!, mShareType)
        } else {
            ToastUtil.toast(context, "抱歉，没有可以分享的内容")
        }

    }

}
