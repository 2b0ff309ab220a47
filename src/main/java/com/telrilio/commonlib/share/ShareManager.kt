/*
 * Entry points for sharing an image file, a bitmap or a web page through ShareHelper builders.
 * Each path attaches a new HkcShareResultListen with the caller's type string, sets the platform
 * and then calls share(), so every share that starts is also reported to the server. The bitmap
 * path saves a JPEG first and then goes through shareImageFile.
 */
package com.telrilio.commonlib.share

import android.app.Activity
import android.graphics.Bitmap
import android.widget.Toast
import com.blankj.utilcode.util.ImageUtils
import com.telrilio.library_buildconfigprovider.PickResourceHelper
import com.telrilio.library_umeng.ShareHelper
import com.melmemex.fileprovide.FileProviderPathHelper
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File

@Suppress("MemberVisibilityCanBePrivate")
object ShareManager {

    const val TAG = "ShareManager"



    fun shareImageFile(context: Activity,
                       file: File?,
                       sharePlatform: SHARE_MEDIA,
                       shareType: String
    ) {
        ShareHelper
                .createImageBuilder(context)
                .setImageFile(file)
                .setUMShareListener(HkcShareResultListen(context, shareType))
                .setSharePlatform(sharePlatform)
                .share()
    }

    fun shareImageBitmap(
            context: Activity,
            bitmap: Bitmap?,
            sharePlatform: SHARE_MEDIA,
            shareType: String
    ) {
        // The file is named after the current time in milliseconds, giving "<millis>.jpg" in the
        // Umeng share directory. Two saves within the same millisecond would write the same file.
        val file = File(FileProviderPathHelper.getUmengShareFileDir(context).absolutePath, "${System.currentTimeMillis()}.jpg")
        // If the save fails, a toast is shown and nothing is shared or reported.
        if (ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG)) {
            shareImageFile(context, file, sharePlatform, shareType)
        } else Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show()
    }

    /**
     * Both thumbnails are optional. coverResId falls back to PickResourceHelper.getLogo() unless
     * the caller passes a value or null.
     */
    fun shareWebPage(
            context: Activity,
            title: String,
            content: String,
            url: String,
            coverUrl: String? = null,
            coverResId: Int? = PickResourceHelper.getLogo(),
            platform: SHARE_MEDIA,
            shareBizType: String
    ) {
        ShareHelper
                .createWebBuilder(context)
                .setWebUrl(url)
                .setTitle(title)
                .setDescription(content)
                .apply {
                    // When both a URL and a resource id are given, both thumbnails are set.
                    // Passing null for coverResId drops the default logo.
                    coverUrl?.let {
                        setThumbnailImageUrl(it)
                    }
                    coverResId?.let { setThumbnailImageResId(it) }
                }
                .setUMShareListener(HkcShareResultListen(context, shareBizType))
                .setSharePlatform(platform)
                .share()
    }

    /**
     * Same flow as the overload above, but all values come from the bean and no default logo
     * applies. If the bean has no thumbnail URL or resource id, no thumbnail is set. platform is
     * force-unwrapped, so a bean without a platform throws before anything is shared.
     */
    fun shareWebPage(
            context: Activity,
            shareDate: ShareWebPageInfoBean,
            shareBizType: String
    ) {
        ShareHelper
                .createWebBuilder(context)
                .setWebUrl(shareDate.shareUrl)
                .setTitle(shareDate.shareTitle)
                .setDescription(shareDate.shareDescribe)
                .apply {
                    shareDate.thumbImageUrl?.let {
                        setThumbnailImageUrl(it)
                    }
                    shareDate.thumbImageResId?.let { setThumbnailImageResId(it) }
                }
                .setUMShareListener(HkcShareResultListen(context, shareBizType))
                .setSharePlatform(shareDate.platform!!)
                .share()
    }


    /**
     * Calls release on the UMShareAPI instance for the given Activity.
     */
    fun release(context: Activity?) {
        UMShareAPI.get(context).release()
    }

}
