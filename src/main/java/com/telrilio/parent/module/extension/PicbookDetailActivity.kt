/*
 * Shows one picbook's details, read from the "picbook_detail" Intent extra, and opens
 * PicbookContentActivity in mode 1 or 2 from two buttons. onCreate renders the bean through
 * initData, then initOnce installs the click handlers and a refresh closure. onResume runs that
 * closure, so each time the screen becomes visible the detail is fetched again by bookId and
 * re-rendered. mPicbookDetail always holds the most recently rendered bean, and the buttons and
 * the report link read it at click time.
 */
package com.telrilio.parent.module.extension

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.bean.PicbookDetailBean
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.log.LogUtil
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.parent.R
import com.telrilio.parent.common.Constant
import com.telrilio.parent.module.extension.model.ExtensionModel
import com.melmemex.http.transformer.Scheduler_main
import kotlinx.android.synthetic.main.activity_picbook_detail.*
import java.util.Locale

class PicbookDetailActivity : BaseActivity() {

    /**
     * Assigned only by initData. It stays uninitialized if the extra is missing, but then no click
     * handler that reads it is installed.
     */
    private lateinit var mPicbookDetail: PicbookDetailBean
    /**
     * Stays null when the Intent has no detail extra, which makes onResume do nothing.
     */
    private var mRefreshData: (() -> Unit)? = null

    override fun onResume() {
        super.onResume()
        // This also runs on the first resume right after onCreate, so a fetch happens even on the
        // first display.
        mRefreshData?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picbook_detail)
        // A missing extra leaves the screen unpopulated, with no click handlers and no refresh.
        val parcelable = intent.getParcelableExtra<PicbookDetailBean>("picbook_detail")
        parcelable?.let {
            initData(it)
            initOnce(it)
        }
    }

    /**
     * The refresh closure captures the initial bean, so every refresh queries the same bookId even
     * after initData has replaced mPicbookDetail.
     */
    private fun initOnce(picbookDetail: PicbookDetailBean) {
        mb_play_picbook_detail_activity.setOnClickListener { startPicbookContentActivity(1) }
        mb_follow_picbook_detail_activity.setOnClickListener { startPicbookContentActivity(2) }
        // 刷新需要的数据
        mRefreshData = {
            ExtensionModel.extensionApi.getPicbookDetail(picbookDetail.bookId)
                .compose(Scheduler_main())
                .subscribe(object : ApiSubscriber<PicbookDetailBean>() {
                    override fun onSuccess(data: PicbookDetailBean?) {
                        // The response can arrive after the activity has started closing;
                        // returning early avoids touching views that are going away.
                        if (isFinishing || isDestroyed) return
                        data?.let {
                            LogUtil.d("刷新绘本的星星数据，data=$data")
                            // A null payload is ignored and the current display is kept.
                            initData(data)
                        }
                    }
                })
        }
    }

    /**
     * Runs on creation and again after every refresh, updating the same views in place rather than
     * rebuilding them.
     */
    private fun initData(picbookDetail: PicbookDetailBean) {
        mPicbookDetail = picbookDetail
        LogUtil.i("${this.javaClass.simpleName}, picbook=$mPicbookDetail")
        // 难度和简介
        tv_level_message_picbook_detail_activity.text = "难度：${picbookDetail.lv ?: ""}\r\n${picbookDetail.intro
                ?: ""}"
        tv_name_picbook_detail_activity.text = picbookDetail.name
        // 封面
        Glide.with(siv_cover_picbook_detail_activity)
            .load(picbookDetail.coverUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(siv_cover_picbook_detail_activity)
        // 星星数量或者标签
        when (picbookDetail.studyStatus?.toUpperCase(Locale.US)) {
            "VIEWED", "COMPLETED" -> {
                // Status matching upper-cases with Locale.US, so lowercase statuses match too and
                // the device locale cannot change the keys. VIEWED and COMPLETED hide the text
                // label.
                tv_state_picbook_detail_activity.visibility = View.GONE
            }
            else -> {
                // Any other status, including a null one, hides the stars and shows the label
                // instead.
                tsv_star_picbook_detail_activity.visibility = View.GONE
                tsv_star_picbook_detail_activity.visibility = View.GONE
                tv_state_picbook_detail_activity.visibility = View.VISIBLE
            }
        }
        // A second pass sets the label's text and background. VIEWED, null and unknown statuses
        // match nothing here, so the label keeps whatever it showed before.
        when (picbookDetail.studyStatus?.toUpperCase(Locale.US)) {
            "PLAYED" -> {
                tv_state_picbook_detail_activity.text = picbookDetail.studyStatusText
                tv_state_picbook_detail_activity.setBackgroundResource(R.drawable.ic_picbook_not_follow)
            }
            "DOWNLOADED" -> {
                tv_state_picbook_detail_activity.text = picbookDetail.studyStatusText
                tv_state_picbook_detail_activity.setBackgroundResource(R.drawable.ic_picbook_not_finish)
            }
            "COMPLETED" -> {
                // Only COMPLETED shows the stars and the report entry. The star count is read from
                // mPicbookDetail, which was just set to this bean.
                tsv_star_picbook_detail_activity.visibility = View.VISIBLE
                // 获取到星星数量
                tsv_star_picbook_detail_activity.setStarsNumber(mPicbookDetail.star)
                // 打开报告
                tv_report_picbook_detail_activity.visibility = View.VISIBLE
                // The listener is set again on each COMPLETED render. It builds the URL at click
                // time from mPicbookDetail and the current UserManager child id and token, so the
                // link reflects the latest values.
                tv_report_picbook_detail_activity.setOnClickListener {
                    val linkUrl = Constant.StaticHtml.PICBOOK_FOLLOW_REPORT_URL(mPicbookDetail.bookId, UserManager.currentChildId, UserManager.token, true)
                    LogUtil.i("linkUrl=$linkUrl")
                    WebViewActivity.start(this, linkUrl)
                }
            }
        }
    }

    /**
     * The play button passes mode 1 and the follow button mode 2, along with whichever bean was
     * rendered last.
     */
    private fun startPicbookContentActivity(mode: Int) {
        Intent(this, PicbookContentActivity::class.java).also {
            it.putExtra("picbook_content_mode", mode)
            it.putExtra("picbook_detail", mPicbookDetail)
        }.apply {
            startActivity(this)
        }
    }

    fun onBack(view: View) {
        finish()
    }

    companion object {

        /**
         * Entry point for other screens. The bean goes in under the same "picbook_detail" key that
         * onCreate reads, so the two keys must match.
         */
        @JvmStatic
        fun start(context: Context, picbookDetail: PicbookDetailBean) {
            context.startActivity(
                Intent(context, PicbookDetailActivity::class.java)
                    .putExtra("picbook_detail", picbookDetail)
            )
        }

    }
}
