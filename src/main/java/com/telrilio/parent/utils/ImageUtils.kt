/*
 * Glide helpers for loading images into an ImageView: circular avatars with an optional border and
 * a gender-based fallback, plain images, and center-cropped images with optional rounded corners.
 * Both loadRound overloads turn a dimension resource into pixels and delegate to loadRoundPx,
 * which builds the request options. In every helper the fallback image is set only as Glide's
 * error image, not as a placeholder shown while loading.
 */
package com.telrilio.parent.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.telrilio.commonlib.user.Gender
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.R
import com.melmemex.utils.DisplayUtil
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation

/**
 * 加载圆形用户头像
 * @param url :头像地址
 * @param gender 性别
 * @param borderColor 边框颜色，为空时不加边框
 * @param borderWidth 边框宽度
 */
fun ImageView.loadHeadImgByChild(
    url: String?,
    gender: Gender,
    borderColor: Int? = null,
    borderWidth: Int = DisplayUtil.dip2px(context, 2F)
) {
    val headPlaceHolder = getHeadPlaceholder(gender)
    val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存所有数据
            .run {
                // dontAnimate disables the transition, and the gender drawable appears only when
                // the load fails.
                this.error(headPlaceHolder).dontAnimate()
            }
    // Unlike loadRoundPx, this request is bound to the view itself rather than to its context.
    Glide.with(this)
            .load(url)
            .apply(
                    if (borderColor != null) options.transform(CropCircleWithBorderTransformation(borderWidth, borderColor)) else options
            )
            .into(this)
}

/**
 * 根据性别获取站位图
 */
@DrawableRes
fun getHeadPlaceholder(gender: Gender = Gender.parse(UserManager.currentChild?.gender)): Int {
    // Only WOMAN maps to the female avatar, and every other value falls back to the male one,
    // including whatever parse returns when there is no current child.
    return when (gender) {
        Gender.WOMAN -> R.drawable.ic_avatar_female
        else -> R.drawable.ic_avatar_male
    }
}

/**
 * 加载矩形图片
 *@param url 图片地址
 * @param placeholderId 站位图资源id
 */
fun ImageView.loadImage(url: String?, placeholderId: Int? = R.drawable.comm_app_placeholder) {
    val options = RequestOptions().run {
        // A null placeholderId leaves the options with no error image.
        if (placeholderId != null) this.error(placeholderId)
        else this
    }
    Glide.with(this)
        .load(url)
        .apply(options)
        .into(this)
}

/**
 * Resolves the resource id to a Drawable, or gives null when the id is null.
 */
private fun getPlaceholderDrawable(context: Context, placeholderId: Int?) =
        placeholderId?.let { ContextCompat.getDrawable(context, it) }

/**
 * 加载圆角矩形图片
 *
 * @param url  图片地址
 * @param placeholderId  站位图ID
 * @param roundRadius  圆角半径
 */
fun ImageView.loadRound(
        url: String?,
        @DrawableRes placeholderId: Int? = R.drawable.comm_app_placeholder,
        roundRadius: Int = 0
) {
    // roundRadius is a dimension resource id, converted to pixels and truncated to Int; 0 means no rounding.
    val radiusPx = if (roundRadius != 0) context.resources.getDimension(roundRadius).toInt() else 0
    // A null placeholderId passes a null drawable, so no error image is set. For example, a
    // dimension that resolves to 8.6px gives radiusPx 8.
    loadRoundPx(url, getPlaceholderDrawable(context, placeholderId), radiusPx)
}

/**
 * 加载圆角矩形图片
 */
fun ImageView.loadRound(
        url: String?,
        placeholderDrawable: Drawable,
        roundRadius: Int = 0
) {
    // This uses the same conversion as the other overload: roundRadius is a dimension resource id,
    // and 0 skips rounding.
    loadRoundPx(
            url,
            placeholderDrawable,
            if (roundRadius != 0) context.resources.getDimension(roundRadius).toInt() else 0
    )
}

/**
 * 加载圆角图片
 *
 * @param url  图片地址
 * @param roundRadiusPx  圆角半径
 */
fun ImageView.loadRoundPx(url: String?, placeholderDrawable: Drawable? = null, roundRadiusPx: Int) {
    val options = RequestOptions().run {
        placeholderDrawable?.let { this.error(it) } ?: this
    }
    // A radius of 0 or below yields no RoundedCorners, so only the center crop applies.
    val corners = if (roundRadiusPx > 0) RoundedCorners(roundRadiusPx) else null
    // CenterCrop comes before RoundedCorners, so the corners are cut on the cropped bounds.
    Glide.with(context)
            .load(url)
            .apply(if (corners != null) options.transform(CenterCrop(), corners) else options.transform(CenterCrop()))
            .into(this)
}
