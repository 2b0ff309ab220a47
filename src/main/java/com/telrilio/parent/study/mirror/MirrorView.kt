/*
 * Draws the mirroring status screen: a status icon and text plus left and right rows of dots that
 * animate while connecting. showConnecting starts a self-reposting runnable that lights one dot at
 * a time. showConnectSuccess and showConnectFail cancel it and paint every dot green or gray. User
 * actions go out through MirrorContract: the change-device button calls changeDevice, and the
 * status row calls retryConnect only after a failure.
 */
package com.telrilio.parent.study.mirror

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.telrilio.commonlib.widget.font.FontTextView
import com.telrilio.parent.study.R
import com.melmemex.utils.DisplayUtil
import com.melmemex.utils.switchVisible

class MirrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds every dot image, left row first and then right row, so the animation sweeps across the
     * left dots before the right ones.
     */
    private val dotViewList = arrayListOf<ImageView>()

    var mirrorContract: MirrorContract? = null

    private var currentPosition = 0
    /**
     * Assigned at the start of init, before anything can post it.
     */
    private lateinit var loadingRunnable: Runnable

    init {
        LayoutInflater.from(context).inflate(R.layout.study_mirror_layout, this, true)
        //依次高亮一个点，循环播放连接中动画
        loadingRunnable = Runnable {
            dotViewList.forEachIndexed { index, imageView ->
                if (currentPosition == index) {
                    imageView.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.study_mirror_bg_green_dot
                        )
                    )
                } else {
                    imageView.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.study_mirror_bg_gray_dot
                        )
                    )
                }
            }
            // Advances and wraps the lit dot; with eight dots, position 7 moves to (7 + 1) % 8 =
            // 0. The list must be non-empty or the modulo throws, and addDots puts four dot items
            // in each row before they are collected.
            currentPosition = (currentPosition + 1) % dotViewList.size
            // Reposts itself every 300 ms, so the loop runs until removeCallbacks cancels it.
            postDelayed(loadingRunnable, 300L)
        }
        //添加左右两侧投屏中loading View
        findViewById<LinearLayout>(R.id.layout_left_loading).run {
            addDots(this)
        }
        findViewById<LinearLayout>(R.id.layout_right_loading).run {
            addDots(this)
        }
        //添加左侧点的ImageView
        findViewById<LinearLayout>(R.id.layout_left_loading).run {
            for (i in 0 until childCount) {
                getChildAt(i)
                    .findViewById<ImageView>(R.id.imageView)
                    .run {
                        dotViewList.add(this)
                    }
            }
        }
        //添加右侧点的ImageView
        findViewById<LinearLayout>(R.id.layout_right_loading).run {
            for (i in 0 until childCount) {
                getChildAt(i)
                    .findViewById<ImageView>(R.id.imageView)
                    .run {
                        dotViewList.add(this)
                    }
            }
        }
        findViewById<FontTextView>(R.id.btn_change_device).setOnClickListener {
            mirrorContract?.changeDevice()
        }
    }


    fun showConnecting() {
        findViewById<FontTextView>(R.id.tv_connect_status).text = "连接中…"
        // Clearing the click listener disables retry while a connection is in progress.
        findViewById<LinearLayout>(R.id.layout_connect_status).setOnClickListener(null)
        findViewById<ImageView>(R.id.iv_connect_status).setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.study_mirror_ic_connecting
            )
        )
        findViewById<ImageView>(R.id.study_mirror_iv_choose_device_refresh).switchVisible(false)
        // Restarts the sweep from the first dot.
        currentPosition = 0
        handler.post(loadingRunnable)
    }

    fun showConnectSuccess(serviceInfo: LelinkServiceInfo?) {
        removeCallbacks(loadingRunnable)
        // A null or empty device name falls back to the default label; a device named TV gives
        // 已连接[TV].
        val name =
            if (!TextUtils.isEmpty(serviceInfo?.name)) "[${serviceInfo?.name}]" else "[我的电视]"
        findViewById<FontTextView>(R.id.tv_connect_status).text = "已连接$name"
        findViewById<LinearLayout>(R.id.layout_connect_status).setOnClickListener(null)
        findViewById<ImageView>(R.id.iv_connect_status).setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.study_mirror_ic_connect_success
            )
        )
        findViewById<ImageView>(R.id.study_mirror_iv_choose_device_refresh).switchVisible(false)
        // All dots turn green to show the connection as settled.
        dotViewList.forEach {
            it.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.study_mirror_bg_green_dot
                )
            )
        }
    }

    fun showConnectFail() {
        removeCallbacks(loadingRunnable)
        findViewById<FontTextView>(R.id.tv_connect_status).text = "连接失败"
        // Only the failed state makes the status row clickable for a retry.
        findViewById<LinearLayout>(R.id.layout_connect_status).setOnClickListener {
            mirrorContract?.retryConnect()
        }
        findViewById<ImageView>(R.id.study_mirror_iv_choose_device_refresh).switchVisible(true)
        findViewById<ImageView>(R.id.iv_connect_status).setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.study_mirror_ic_connect_fail
            )
        )
        dotViewList.forEach {
            it.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.study_mirror_bg_gray_dot
                )
            )
        }
    }

    /**
     * Adds four dot items to a row and spaces them with a transparent 6 dp square divider drawn
     * before, between and after them, giving five gaps around the four dots.
     */
    private fun addDots(linearLayout: LinearLayout) {
        //给LinearLayout设置分隔线，即点的外部包裹的框
        linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_BEGINNING or
                LinearLayout.SHOW_DIVIDER_MIDDLE or
                LinearLayout.SHOW_DIVIDER_END
        //分隔线Drawable
        val drawable = GradientDrawable()
        drawable.setColor(Color.TRANSPARENT)
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setSize(
            DisplayUtil.dip2px(context, 6f),
            DisplayUtil.dip2px(context, 6f)
        )
        linearLayout.dividerDrawable = drawable
        for (i in 0 until 4) {
            val view =
                LayoutInflater.from(context).inflate(
                    R.layout.study_mirror_item_dot, linearLayout,
                    false
                )
            linearLayout.addView(view)
        }
    }

    /**
     * Implemented by the owning player view to act on the user's choices here; this class calls
     * only changeDevice and retryConnect.
     */
    interface MirrorContract {
        fun changeDevice()
        fun retryConnect()
        fun exitMirror()
    }
}
