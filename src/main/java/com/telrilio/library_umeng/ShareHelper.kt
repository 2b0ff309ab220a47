/*
 * Validates a share request built with one of three builders (web page, image or video) and, when
 * it passes, hands it to the Umeng ShareAction. Construction does the work: Builder.share() calls
 * the private constructor, whose init runs isConditionsOK, builds a thumbnail UMImage, wraps the
 * content in the matching media object and passes it to share(). The builders carry all state: the
 * base Builder holds platforms, thumbnail sources, listener and activity, and the subclasses add
 * content fields. A failed check shows one toast and nothing is shared.
 */
package com.telrilio.library_umeng

import android.app.Activity
import android.graphics.Bitmap
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMVideo
import com.umeng.socialize.media.UMWeb
import java.io.File
import java.lang.ref.WeakReference

/**
 * The type parameter only binds the helper to the builder subtype passed in; an instance has no
 * fields or public methods, so creating it is the whole share operation.
 */
class ShareHelper<T : ShareHelper.Builder<out T>> private constructor(builder: T) {
    companion object {
        /**
         * Each call returns a new builder for the activity, e.g.
         * createWebBuilder(a).setSharePlatform(SHARE_MEDIA.WEIXIN).setWebUrl(u).setTitle(t).setDescription(d).setThumbnailImageUrl(i).share().
         */
        fun createWebBuilder(activity: Activity) = WebBuilder(activity)
        fun createImageBuilder(activity: Activity) = ImageBuilder(activity)
        fun createVideoBuilder(activity: Activity) = VideoBuilder(activity)
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows its toast and returns
     * false: activity, thumbnail source, platforms, then the fields of the concrete builder type.
     * Thumbnail sources are only tested for null, so a thumbnail URL of "" passes here and init
     * later skips it.
     */
    private fun isConditionsOK(builder: Builder<*>): Boolean {
        // When isContextInvalid reports true for the activity, validation fails without a toast.
        if (builder.mActivity.isContextInvalid()) return false
        //缩略图不可为空
        if (builder.mThumbnailImageUrl == null && builder.mThumbnailImageResId == null && builder.mThumbnailImageFile == null) {
            Toast.makeText(
                builder.mActivity,
                builder.mActivity?.getString(R.string.share_thumbnail_image_empty),
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        //分享平台不可为空
        if (builder.mSharePlatform.isEmpty()) {
            // An empty platform array must stop here, because share() reads index 0 whenever fewer
            // than two platforms are set.
            Toast.makeText(
                builder.mActivity,
                builder.mActivity?.getString(R.string.share_platform_empty),
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        // A Builder subclass other than these three skips this block and passes on the shared
        // checks alone.
        when (builder) {
            is WebBuilder -> {
                //分享链接不可为空
                if (builder.mWebUrl.isNullOrEmpty()) {
                    // isNullOrEmpty rejects null and "", but a value made only of spaces passes.
                    Toast.makeText(
                        builder.mActivity,
                        builder.mActivity?.getString(R.string.share_link_empty),
                        Toast.LENGTH_SHORT
                    ).show()
                    return false
                }
                //分享标题不可为空
                if (builder.mTitle.isNullOrEmpty()) {
                    Toast.makeText(
                        builder.mActivity,
                        builder.mActivity?.getString(R.string.share_title_empty),
                        Toast.LENGTH_SHORT
                    ).show()
                    return false
                }
                //分享描述不能为空
                if (builder.mDescription.isNullOrEmpty()) {
                    Toast.makeText(
                        builder.mActivity,
                        builder.mActivity?.getString(R.string.share_description_empty),
                        Toast.LENGTH_SHORT
                    ).show()
                    return false
                }
            }
            is VideoBuilder -> {
                //分享链接不可为空
                if (builder.mVideoUrl.isNullOrEmpty()) {
                    Toast.makeText(
                        builder.mActivity,
                        builder.mActivity?.getString(R.string.share_link_empty),
                        Toast.LENGTH_SHORT
                    ).show()
                    return false
                }
                //分享标题不可为空
                if (builder.mTitle.isNullOrEmpty()) {
                    Toast.makeText(
                        builder.mActivity,
                        builder.mActivity?.getString(R.string.share_title_empty),
                        Toast.LENGTH_SHORT
                    ).show()
                    return false
                }
                //分享描述不能为空
                if (builder.mDescription.isNullOrEmpty()) {
                    Toast.makeText(
                        builder.mActivity,
                        builder.mActivity?.getString(R.string.share_description_empty),
                        Toast.LENGTH_SHORT
                    ).show()
                    return false
                }
            }
            is ImageBuilder -> {
                //分享网络图片链接、本地图片文件、本地图片资源、bitmap，都不可为空
                if (builder.mImageUrl.isNullOrEmpty() && builder.mImageFile == null && builder.mImageDrawableRes == null && builder.mImageBitmap == null) {
                    // One image source is enough. setImageUrl, setImageFile and
                    // setImageDrawableRes also fill the thumbnail fields, so they pass the
                    // thumbnail check too, while a bitmap-only builder also needs a thumbnail
                    // setter.
                    Toast.makeText(
                        builder.mActivity,
                        builder.mActivity?.getString(R.string.share_image_empty),
                        Toast.LENGTH_SHORT
                    ).show()
                    return false
                }
            }
        }
        return true
    }

    /**
     * Two or more platforms open the Umeng share panel listing them; exactly one shares straight
     * to that platform, but only when checkInstall returns true for it. Without a listener from
     * the builder, a UmShareResultImpl that only logs is used. Example: [WEIXIN, WEIXIN_CIRCLE]
     * opens the panel, [WEIXIN] shares directly.
     */
    private fun share(umShareAction: ShareAction, builder: Builder<*>) {
        if (builder.mSharePlatform.size > 1) {
            umShareAction.setDisplayList(*builder.mSharePlatform)
                .setCallback(builder.mUMShareListener ?: UmShareResultImpl(builder.mActivity!!))
                .open()
        } else {
            if (checkInstall(builder.mActivity, builder.mSharePlatform[0])) {
                umShareAction.setPlatform(builder.mSharePlatform[0])
                    .setCallback(builder.mUMShareListener ?: UmShareResultImpl(builder.mActivity!!))
                    .share()
            }
        }
    }


    init {
        // Everything below runs only after validation passed. Because validation needs at least
        // one non-null thumbnail source, the app-icon fallback is reached only when the thumbnail
        // URL is non-null but blank and no resource id or file is set.
        if (isConditionsOK(builder)) {
            //准备ThumbImage
            val thumbImage = when {
                // Thumbnail source priority: a non-blank URL, then the resource id, then the file, then
                // the app icon.
                !builder.mThumbnailImageUrl.isNullOrBlank() -> UMImage(builder.mActivity, builder.mThumbnailImageUrl)//网络图片链接
                builder.mThumbnailImageResId != null -> UMImage(builder.mActivity, builder.mThumbnailImageResId!!)//本地图片资源
                builder.mThumbnailImageFile != null -> UMImage(builder.mActivity, builder.mThumbnailImageFile)//本地图片文件
                else -> UMImage(builder.mActivity, builder.mActivity!!.applicationInfo.icon)
            }.apply {
                //设置压缩方式
                compressStyle = UMImage.CompressStyle.SCALE
            }
            // 分几种类型开始分享
            when (builder) {
                is WebBuilder -> {
                    // The URL, title and description were all checked non-empty by isConditionsOK.
                    share(
                        ShareAction((builder as WebBuilder).mActivity).withMedia(
                            UMWeb((builder as WebBuilder).mWebUrl).apply {
                                // 设置网页标题
                                title = (builder as WebBuilder).mTitle
                                // 设置缩略图
                                setThumb(thumbImage)
                                // 设置网页描述文字
                                description = (builder as WebBuilder).mDescription
                            }
                        ),
                        builder
                    )
                }
                is VideoBuilder -> {
                    share(
                        ShareAction((builder as VideoBuilder).mActivity).withMedia(
                            UMVideo((builder as VideoBuilder).mVideoUrl).apply {
                                //视频标题
                                title = (builder as VideoBuilder).mTitle
                                //缩略图
                                setThumb(thumbImage)
                                //描述
                                description = (builder as VideoBuilder).mDescription
                            }
                        ),
                        builder
                    )
                }
                is ImageBuilder -> {
                    // Image source priority here is URL, file, bitmap, then drawable, so a builder
                    // with both a URL and a bitmap shares the URL. The else branch is reached only
                    // with the URL empty and file and bitmap null, a state validation lets through
                    // only when the drawable id is set.
                    share(
                        ShareAction((builder as ImageBuilder).mActivity).withMedia(
                            //网络图片、本地文件、bitmap或本地资源
                            when {
                                !(builder as ImageBuilder).mImageUrl.isNullOrEmpty() -> UMImage(
                                    (builder as ImageBuilder).mActivity,
                                    (builder as ImageBuilder).mImageUrl
                                )
                                (builder as ImageBuilder).mImageFile != null -> UMImage(
                                    (builder as ImageBuilder).mActivity,
                                    (builder as ImageBuilder).mImageFile
                                )
                                (builder as ImageBuilder).mImageBitmap != null -> UMImage(
                                    (builder as ImageBuilder).mActivity,
                                    (builder as ImageBuilder).mImageBitmap
                                )
                                else -> UMImage(
                                    (builder as ImageBuilder).mActivity,
                                    (builder as ImageBuilder).mImageDrawableRes!!
                                )
                            }.apply {
                                // Both the image and the thumbnail are scaled, and the image is
                                // also encoded as JPEG. When the image came from setImageUrl,
                                // setImageFile or setImageDrawableRes and no other thumbnail was
                                // set, the thumbnail is built from that same source.
                                compressStyle = UMImage.CompressStyle.SCALE
                                compressFormat = Bitmap.CompressFormat.JPEG
                                setThumb(thumbImage)
                            }
                        ),
                        builder
                    )
                }
            }
        }
    }
    /**
     * T is the concrete subclass. Each setter returns this cast to T, so a chain can mix base and
     * subclass setters in any order.
     */
    open class Builder<T : Builder<T>>(activity: Activity) {
        //分享平台
        var mSharePlatform: Array<SHARE_MEDIA> = emptyArray()
        //缩略图链接
        var mThumbnailImageUrl: String? = null
        //缩略图(File)
        var mThumbnailImageFile: File? = null
        //缩略图来自资源
        var mThumbnailImageResId: Int? = null
        //回调
        var mUMShareListener: UMShareListener? = null

        /**
         * Context for every toast, UMImage and ShareAction, and for the default listener.
         */
        var mActivity: Activity? = WeakReference(activity).get()

        /**
         * The varargs array is passed in this order to setDisplayList. Calling it with no
         * arguments stores an empty array, which validation rejects.
         */
        fun setSharePlatform(vararg sharePlatform: SHARE_MEDIA) = apply { mSharePlatform = sharePlatform as Array<SHARE_MEDIA> } as T
        fun setUMShareListener(UmShareListener: UMShareListener) = apply { mUMShareListener = UmShareListener } as T
        fun setThumbnailImageUrl(thumbnailImageUrl: String) = apply { mThumbnailImageUrl = thumbnailImageUrl } as T
        fun setThumbnailImageResId(thumbnailImageResId: Int) = apply { mThumbnailImageResId = thumbnailImageResId } as T
        fun setThumbnailImageFile(thumbnailImageFile: File) = apply { mThumbnailImageFile = thumbnailImageFile } as T
        /**
         * Runs validation and the share through ShareHelper's init. The fields are not cleared
         * afterwards, so calling it again repeats the same share.
         */
        open fun share() = ShareHelper(this as T)
    }

    /**
     * A web page share needs the URL, title and description non-empty, plus a thumbnail source set
     * through the base setters.
     */
    class WebBuilder(activity: Activity) : Builder<WebBuilder>(activity) {
        var mWebUrl: String? = null//网页链接
        var mTitle: String? = null//标题
        var mDescription: String? = null//描述

        fun setWebUrl(url: String?) = apply { mWebUrl = url }
        fun setTitle(title: String?) = apply { mTitle = title }
        fun setDescription(description: String?) = apply { mDescription = description }
    }

    /**
     * A video share follows the same rules as WebBuilder, with the video URL in place of the page
     * URL.
     */
    class VideoBuilder(activity: Activity) : Builder<VideoBuilder>(activity) {
        var mVideoUrl: String? = null//视频链接
        var mTitle: String? = null//标题
        var mDescription: String? = null//描述

        fun setVideoUrl(videoUrl: String?) = apply { mVideoUrl = videoUrl }
        fun setTitle(title: String?) = apply { mTitle = title }
        fun setDescription(description: String?) = apply { mDescription = description }
    }

    class ImageBuilder(activity: Activity) : Builder<ImageBuilder>(activity) {
        var mImageUrl: String? = null//图片链接
        var mImageFile: File? = null//本地文件
        var mImageDrawableRes: Int? = null//资源目录
        var mImageBitmap: Bitmap? = null//位图

        /**
         * These three setters overwrite the matching thumbnail field. To use a different
         * thumbnail, call a thumbnail setter after them. Passing null clears both fields.
         */
        fun setImageUrl(imageUrl: String?) = apply { mImageUrl = imageUrl;mThumbnailImageUrl = imageUrl; }
        fun setImageFile(imageFile: File?) = apply { mImageFile = imageFile;mThumbnailImageFile = imageFile; }
        fun setImageDrawableRes(@DrawableRes imageDrawableRes: Int?) = apply { mImageDrawableRes = imageDrawableRes; mThumbnailImageResId = imageDrawableRes }
        fun setImageBitmap(imageBitmap: Bitmap?) = apply { mImageBitmap = imageBitmap }
    }
}
