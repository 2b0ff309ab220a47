/*
 * Reports a player failure according to the type of its cause. Each branch adds one entry to the
 * caller's map, logs the whole map and shows a toast.
 */
package com.telrilio.parent.study.common

import android.content.Context
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.telrilio.commonlib.log.LogUtil
import com.jiongbull.jlog.JLog
import com.melmemex.utils.ToastUtil
import java.util.HashMap

fun handleExoplayerError(context: Context, error: Exception?, hashMap: HashMap<String, String>) {
    JLog.e("handleExoplayerError", "$error")
    // Only the wrapped cause is matched, so a null error, or an error with no cause, falls to the
    // last branch.
    val cause = error?.cause
    // InvalidResponseCodeException is a subclass of HttpDataSourceException, so it must be matched
    // first or the broader branch would catch it.
    when (cause) {
        is HttpDataSource.InvalidResponseCodeException -> {
            ToastUtil.toast(context, "资源地址无效")
            hashMap["资源地址无效 InvalidResponseCodeException"] = cause.dataSpec.uri.toString()
            LogUtil.e("exoplayer -->>$hashMap")
        }
        is UnrecognizedInputFormatException -> {
            hashMap["不支持的视频格式 UnrecognizedInputFormatException"] = cause.uri.toString()
            LogUtil.e("exoplayer -->>$hashMap")
            ToastUtil.toast(context, "播放失败")
        }
        is HttpDataSource.HttpDataSourceException -> {
            hashMap["资源地址无效 HttpDataSourceException"] = cause.dataSpec.uri.toString()
            LogUtil.e("exoplayer -->>$hashMap")
            ToastUtil.toast(context, "请检查网络链接")
        }
        else -> {
            hashMap["其它问题"] = error?.message.toString()
            LogUtil.e("exoplayer -->>$hashMap")
            ToastUtil.toast(context, "播放失败")
        }
    }
}
