/*
 * Default share listener that ShareHelper uses when no UMShareListener was set. Each callback only
 * writes one debug log line with a localized message. The strings are read through a weakly held
 * activity, so once that activity is gone, the message part logs as "null".
 */
package com.telrilio.library_umeng

import android.app.Activity
import android.util.Log
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import java.lang.ref.WeakReference

open class UmShareResultImpl(activity: Activity) : UMShareListener {
    companion object {
        private const val TAG = "UMShareResultImpl"
    }

    /**
     * The reference is weak, so this listener alone does not keep the activity reachable.
     */
    private val mActivityRef = WeakReference(activity)

    private val mActivity: Activity?
        get() = mActivityRef.get()

    /**
     * 分享开始的回调
     * @param share_media 平台类型
     */
    override fun onStart(share_media: SHARE_MEDIA) {
        Log.d(TAG, mActivity?.getString(R.string.share_start).toString())
    }

    /**
     * 分享成功的回调
     * @param share_media 平台类型
     */
    override fun onResult(share_media: SHARE_MEDIA) {
        Log.d(TAG, mActivity?.getString(R.string.share_success).toString())
    }

    /**
     * 分享失败的回调
     * @param share_media 平台类型
     * @param throwable 错误原因
     */
    override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
        Log.d(TAG, "${mActivity?.getString(R.string.share_fail)} ${throwable.message}")
    }

    /**
     * 分享取消的回调
     * @param share_media 平台类型
     */
    override fun onCancel(share_media: SHARE_MEDIA) {
        Log.d(TAG, "${mActivity?.getString(R.string.share_canceled)}")
    }
}
