/*
 * The transforms run in order: CenterCrop first fills the target size, then the corners of the
 * cropped bitmap are rounded, so the radii land on the visible edges.
 */
package com.telrilio.commonlib.widget.imageloader

import android.content.Context
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions

object GlideTransformations {
    /**
     * Centre-crop with each corner rounded by its own radius in px.
     */
    fun createRoundOption(context: Context, topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int): RequestOptions =
        RequestOptions().transform(
            CenterCrop(),
            GranularRoundedCorners(topLeft.toFloat(), topRight.toFloat(), bottomRight.toFloat(), bottomLeft.toFloat())
        )
}
