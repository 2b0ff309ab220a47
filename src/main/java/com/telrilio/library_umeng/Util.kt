/*
 * Provides two guards used before sharing. The first is an Activity extension that reports the
 * Activity as unusable when it is null, finishing or destroyed. The second is checkInstall, which
 * asks UMShareAPI whether the client app for a SHARE_MEDIA is installed; if it is not, it shows a
 * short Toast and returns false, otherwise it returns true.
 */
package com.telrilio.library_umeng

import android.app.Activity
import android.widget.Toast

import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Activity为空、正在结束或已销毁时返回true
 */
fun Activity?.isContextInvalid(): Boolean {
    return this == null || this.isFinishing || this.isDestroyed
}

fun checkInstall(context: Activity?, shareMedia: SHARE_MEDIA?): Boolean {
    if (!UMShareAPI.get(context).isInstall(context, shareMedia))
        // Every branch returns false. WEIXIN_CIRCLE reuses the WeChat message and QZONE reuses the
        // QQ message, while any other platform shows its own name in the Toast.
        return when (shareMedia) {
            SHARE_MEDIA.WEIXIN -> {
                Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show()
                false
            }
            SHARE_MEDIA.QQ -> {
                Toast.makeText(context, "您还没有安装QQ", Toast.LENGTH_SHORT).show()
                false
            }
            SHARE_MEDIA.WEIXIN_CIRCLE -> {
                Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show()
                false
            }
            SHARE_MEDIA.QZONE -> {
                Toast.makeText(context, "您还没有安装QQ", Toast.LENGTH_SHORT).show()
                false
            }
            else -> {
                Toast.makeText(context, "未找到${shareMedia?.getName()}", Toast.LENGTH_SHORT).show()
                false
            }
        }
    return true
}
