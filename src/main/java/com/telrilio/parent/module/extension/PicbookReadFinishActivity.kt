/*
 * Shows a finished-picture-book summary and lets the user share it as an image. onCreate takes a
 * PicbookDetailBean from the launching Intent, fills the views from it, then asks the server for
 * share info and refreshes only the text with the reply. For sharing, a second detached copy of
 * the same layout is inflated, given the extra share fields and the live screen's images, drawn to
 * a bitmap on the main thread, written to a file on an io thread, and handed to ShareManager.
 * mPicbookDetailBean is the one piece of state that display, refresh and share image all read.
 */
package com.telrilio.parent.module.extension

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.imageview.ShapeableImageView
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.bean.PicbookDetailBean
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.share.AppShareDialog
import com.telrilio.commonlib.share.ShareManager
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.util.ZxingUtils
import com.telrilio.commonlib.widget.font.TinyTextView
import com.telrilio.parent.R
import com.telrilio.parent.module.extension.model.ExtensionModel
import com.melmemex.fileprovide.FileProviderPathHelper
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.utils.DrawViewUtil
import com.melmemex.utils.ToastUtil
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PicbookReadFinishActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key under which the launcher must put the Parcelable PicbookDetailBean;
         * without it onCreate fills no views.
         */
        private const val KEY_PICBOOK_DETAIL = "picbook_detail"
    }

    /**
     * Set first from the Intent and then replaced by the server reply, so a share image made after
     * the reply uses the newer name, intro, level, count, slogan and QR link.
     */
    private lateinit var mPicbookDetailBean: PicbookDetailBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picbook_read_finish)
        findViewById<AppCompatImageButton>(R.id.b_back_picbook_read_finish_activity)
            .setOnClickListener {
                finish()
            }
        // The whole setup runs inside run on the parcel, so a missing extra leaves the layout
        // unfilled and sends no request.
        this.intent.getParcelableExtra<PicbookDetailBean>(
            KEY_PICBOOK_DETAIL
        )?.run {
            mPicbookDetailBean = this
            val rootView = window.decorView.rootView
            initAllView(rootView!!)
            // The screen first shows the Intent bean, then this request by bookId supplies fuller
            // share data, delivered on the main thread by io_main.
            ExtensionModel.extensionApi
                .getPicbookReadShareInfo(bookId)
                .compose(RxSchedulerHelper.io_main())
                .subscribe(object : ApiSubscriber<PicbookDetailBean>() {

                    override fun onSuccess(newBean: PicbookDetailBean?) {
                        // Only the text is redrawn with the new bean; cover and avatar keep what
                        // was loaded from the Intent bean's coverUrl.
                        mPicbookDetailBean = newBean!!
                        val rootView = window.decorView.rootView
                        initTextView(rootView!!)
                    }

                })
        }
    }

    private fun initAllView(view: View) {
        initImageView(view)
        initTextView(view)
    }

    private fun initImageView(view: View) {
        // The cover is loaded as a raw Bitmap into a CustomTarget instead of straight into the
        // view; createShareImageFile later copies whatever drawable the cover view holds by then,
        // so a share made before this load finishes gets no cover.
        Glide.with(view.context).asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .load(mPicbookDetailBean.coverUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    view.findViewById<ShapeableImageView>(R.id.siv_cover_picbook_read_finish_activity).setImageBitmap(resource)
                }

                // Nothing is cleared here, so the last bitmap stays in the view when Glide
                // releases the request.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        // Glide is bound to the avatar view itself, so the request follows that view's lifecycle;
        // a null child or URL is passed through to Glide as is.
        Glide.with(view.findViewById<ShapeableImageView>(R.id.siv_avatar_picbook_read_finish_activity))
            .load(UserManager.getCurrentChild()?.avatarUrl)
            .into(view.findViewById<ShapeableImageView>(R.id.siv_avatar_picbook_read_finish_activity))
    }

    /**
     * Used for both the live screen and the share copy, so the two show the same text for the same
     * bean.
     */
    private fun initTextView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tv_user_name_picbook_read_finish_activity).text = UserManager.getCurrentChild()?.displayName
        view.findViewById<AppCompatTextView>(R.id.tv_picbook_name_picbook_read_finish_activity).text = mPicbookDetailBean.name
        view.findViewById<TinyTextView>(R.id.tv_intro_picbook_read_finish_activity).text = mPicbookDetailBean.intro
        view.findViewById<TinyTextView>(R.id.tv_lv_picbook_read_finish_activity).text = "难度：" + mPicbookDetailBean.lv
        // A null playedBookCount shows as "??"; with a count of 3 the text reads 第3本绘本.
        view.findViewById<AppCompatTextView>(R.id.tv_number_picbook_read_finish_activity).text = "第" + (mPicbookDetailBean.playedBookCount ?: "??") + "本绘本"
    }

    fun onShareClick(view: View) {
        val dialog = AppShareDialog.newInstance()
        dialog.setOnShareListener(object : AppShareDialog.OnShareListener {
            override fun onShare(platform: SHARE_MEDIA) {
                // The progress dialog opened here is dismissed in both the success and error
                // branches below.
                getProgressDialog("正在生成分享图", false).show()
                //生成文件
                Observable.create(ObservableOnSubscribe<View> { emitter ->
                    createShareImageFile(view)?.let { shareLayout ->
                        shareLayout.visibility = View.INVISIBLE
                        // The copy is added invisibly under the activity's decor root so it is
                        // measured and laid out like the screen before being drawn.
                        val rootView = this@PicbookReadFinishActivity.window.decorView.rootView
                        (rootView as ViewGroup).addView(shareLayout)
                        // Emits the attached copy to the drawing step.
                        emitter.onNext(shareLayout)
                    } ?: emitter.onError(Exception("分享图布局创建失败"))
                }).subscribeOn(AndroidSchedulers.mainThread())
                    .map { shareLayout ->
                        // The attached copy is drawn on the main thread and detached at once; only
                        // the file is written on the io thread.
                        try {
                            DrawViewUtil(shareLayout).drawBitmap()
                        } finally {
                            (shareLayout.parent as? ViewGroup)?.removeView(shareLayout)
                        }
                    }
                    .observeOn(Schedulers.io())
                    .map {
                        // A null result from writing the file becomes an error, which reaches the
                        // error branch and is shown as a toast.
                        DrawViewUtil.drawBitmapToFile(it, null, FileProviderPathHelper.getUmengShareFileDir(view.context).absolutePath)
                            ?: throw Exception("分享图文件创建失败")
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        dismissProgressDialog()
                        // Shares the written file to the chosen platform with the type string
                        // "STORY".
                        ShareManager.shareImageFile(this@PicbookReadFinishActivity,
                            it, platform, "STORY")
                    }, {
                        dismissProgressDialog()
                        // Shows the message of whichever step failed: layout, drawing or file
                        // writing.
                        ToastUtil.toast(this@PicbookReadFinishActivity, it.message)
                    })
            }
        })
        // The dialog only starts the image work once a platform is picked in onShare.
        dialog.show(this.supportFragmentManager, "shareReadReport")
    }


    /**
     * The source drawables are taken from the activity's own views, not from baseView, so the copy
     * shows whatever cover, avatar and background the live screen has at that moment.
     */
    private fun createShareImageFile(baseView: View): View {
        val shareLayout = LayoutInflater.from(baseView.context).inflate(R.layout.activity_picbook_read_finish, null, false)
        // The back button is hidden and the share-only block and campus line are shown, which sets
        // the shared image apart from the screen.
        shareLayout.findViewById<AppCompatImageButton>(R.id.b_back_picbook_read_finish_activity).visibility = View.GONE
        shareLayout.findViewById<ConstraintLayout>(R.id.layout_share_info_picbook_read_finish_activity).visibility = View.VISIBLE
        shareLayout.findViewById<TinyTextView>(R.id.tv_campus_picbook_read_finish_activity).visibility = View.VISIBLE
        // Without a current child the campus line stays visible but keeps the text from the
        // layout.
        UserManager.getCurrentChild()?.let {
            shareLayout.findViewById<TinyTextView>(R.id.tv_campus_picbook_read_finish_activity).text = "${it.organizationName}-${it.campusName}"
        }
        shareLayout.findViewById<AppCompatTextView>(R.id.tv_slogan_picbook_read_finish_activity).text = mPicbookDetailBean.slogan
        // The QR code is drawn from instWebsiteUrl, which the server reply can replace.
        shareLayout.findViewById<AppCompatImageView>(R.id.iv_qrcode_picbook_read_finish_activity).setImageBitmap(ZxingUtils.createQRCode(mPicbookDetailBean.instWebsiteUrl))
        shareLayout.findViewById<ShapeableImageView>(R.id.siv_cover_picbook_read_finish_activity).setImageDrawable(this.findViewById<ShapeableImageView>(R.id.siv_cover_picbook_read_finish_activity).drawable)
        shareLayout.findViewById<ShapeableImageView>(R.id.siv_avatar_picbook_read_finish_activity).setImageDrawable(this.findViewById<ShapeableImageView>(R.id.siv_avatar_picbook_read_finish_activity).drawable)
        shareLayout.findViewById<AppCompatImageView>(R.id.bg_picbook_read_finish_activity).setImageDrawable(this.findViewById<AppCompatImageView>(R.id.bg_picbook_read_finish_activity).drawable)
        initTextView(shareLayout)
        return shareLayout
    }

    /**
     * Adds nothing to BaseActivity; the share and refresh subscriptions are not disposed here.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
