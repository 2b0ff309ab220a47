/*
 * ImageView extensions that load a URL with Glide in three shapes: plain, circle and rounded
 * rectangle. Each public variant resolves its placeholder, either a drawable resource id or a
 * generated gray GradientDrawable, and, for rounded loads, a radius. It then hands off to a worker
 * that builds RequestOptions and starts the load. A null placeholder means no placeholder or error
 * image is set.
 */
package com.telrilio.commonlib.ext

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.telrilio.commonlib.R

/**
 * 拓展扩展方法
 */

fun ImageView.loadImage(
    url: String?,
    @DrawableRes placeholderId: Int? = R.drawable.comm_app_placeholder
) {
    // Resolves the id to a Drawable, which picks the private Drawable overload below.
    loadImage(url, getPlaceholderDrawable(context, placeholderId))
}

fun ImageView.loadSimpleImage(url: String?) {
    // Gray rectangle resolved from the color resource, used only as the error image.
    loadImage(url, createPlaceholder(ContextCompat.getColor(context, R.color.gray)))
}

private fun ImageView.loadImage(
    url: String?,
    placeholderDrawable: Drawable? = getPlaceholderDrawable(context, R.drawable.comm_app_placeholder)
) {
    var options = RequestOptions()
    // The drawable is set only as the error image, not as a placeholder shown while loading.
    if (placeholderDrawable != null) {
        options = options.error(placeholderDrawable)
    }
    Glide.with(this)
        .load(url)
        .apply(options)
        .into(this)
}


fun ImageView.loadCircle(
    url: String?,
    @DrawableRes placeholderId: Int? = R.drawable.comm_ic_placeholder_circle
) {
    loadCircle(url, getPlaceholderDrawable(context, placeholderId))
}


fun ImageView.loadCircle(url: String?, placeholderDrawable: Drawable?) {
    var options: RequestOptions = RequestOptions().transform(CenterCrop())
    if (placeholderDrawable != null) {
        options = options.placeholder(placeholderDrawable).error(placeholderDrawable)
    }
    // CenterCrop runs first so the bitmap fills the view, then CircleCrop cuts it to a circle.
    Glide.with(this).load(url).apply(options.transform(CenterCrop(), CircleCrop()))
        .into(this)
}

fun ImageView.loadRound(
    url: String?,
    @DrawableRes placeholderId: Int? = R.drawable.comm_app_placeholder,
    @DimenRes roundRadius: Int
) {
    // roundRadius is a dimension resource turned into pixels and truncated, e.g. 8dp at density
    // 2.75 gives 22.0f, then 22 px. Because the defaulted placeholderId comes before it, skipping
    // placeholderId needs a named radius argument.
    loadRoundImage(
        url,
        placeholderId,
        context.resources.getDimension(roundRadius).toInt()
    )
}

fun ImageView.loadSimpleRound(url: String?, @DimenRes cornerRadiusRes: Int) {
    // The pixel radius keeps the gray placeholder's corners matching the image; the resource id
    // itself is passed on, and loadRound converts it again.
    val cornerRadius = context.resources.getDimension(cornerRadiusRes).toInt()
    loadRound(
        url,
        createRoundPlaceholder(
            ContextCompat.getColor(context, R.color.gray),
            cornerRadius
        ),
        cornerRadiusRes
    )
}

fun ImageView.loadSimpleRoundImage(url: String?, cornerRadius: Int) {
    loadRoundImage(
        url,
        createRoundPlaceholder(
            ContextCompat.getColor(context, R.color.gray),
            cornerRadius
        ),
        cornerRadius
    )
}

fun ImageView.loadRoundImage(
    url: String?,
    @DrawableRes placeholderId: Int?,
    roundRadius: Int
) {
    loadRoundImage(url, getPlaceholderDrawable(context, placeholderId), roundRadius)
}

fun ImageView.loadRound(
    url: String?,
    placeholderDrawable: Drawable?,
    @DimenRes roundRadius: Int
) {
    loadRoundImage(
        url,
        placeholderDrawable,
        context.resources.getDimension(roundRadius).toInt()
    )
}

private fun ImageView.loadRoundImage(
    url: String?,
    placeholderDrawable: Drawable?,
    roundRadius: Int
) {
    var options = RequestOptions()
    if (placeholderDrawable != null) {
        options = options.placeholder(placeholderDrawable).error(placeholderDrawable)
    }
    // The radius is in pixels; since CenterCrop runs first, corners are rounded on the
    // already-cropped bitmap.
    val roundedCorners = RoundedCorners(roundRadius)
    Glide.with(context).load(url)
        .apply(options.transform(CenterCrop(), roundedCorners))
        .into(this)
}

fun getPlaceholderDrawable(context: Context, placeholderId: Int?): Drawable? {
    return if (placeholderId != null) ContextCompat.getDrawable(
        context, placeholderId
    ) else null
}

private fun createPlaceholder(color: Int): Drawable {
    // color is an ARGB int, not a resource id; callers resolve it with ContextCompat.getColor.
    val drawable = GradientDrawable()
    drawable.setColor(color)
    drawable.shape = GradientDrawable.RECTANGLE
    return drawable
}

private fun createRoundPlaceholder(color: Int, cornerRadius: Int): Drawable {
    val drawable = GradientDrawable()
    drawable.setColor(color)
    drawable.shape = GradientDrawable.RECTANGLE
    drawable.cornerRadius = cornerRadius.toFloat()
    return drawable
}
/* 扩展方法结束 */
