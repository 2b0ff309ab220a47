/*
 * Shows a rounded avatar image with a frame image stacked over it, both inflated from one layout
 * into this FrameLayout. The avatar's size comes from the first HeadwearAvatar styleable attribute
 * or, when that is zero, from 4/5 of the measured width, and it is written to the avatar view's
 * layout params on each measure. The setters only load images and leave sizing to measure.
 */
package com.telrilio.parent.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.material.imageview.ShapeableImageView
import com.telrilio.commonlib.user.Child
import com.telrilio.commonlib.user.Gender
import com.telrilio.parent.R
import com.telrilio.parent.utils.getHeadPlaceholder
import com.telrilio.parent.utils.loadImage

class HeadwearAvatar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var mAvatarRadius = 0
    val mIvAvatar: ShapeableImageView
    val mIvFrame: ImageView

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.view_avatar_with_headwear, this)
        mIvAvatar = inflate.findViewById(R.id.iv_headwear_avatar)
        mIvFrame = inflate.findViewById(R.id.iv_headwear_frame)
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.HeadwearAvatar
        )
        // Index 0 is the first attribute of the HeadwearAvatar styleable; when it is absent, the 0
        // default leaves the sizing to onMeasure.
        mAvatarRadius = typedArray.getDimension(0, 0f).toInt()
        typedArray.recycle()
    }

    fun setAvatarByChild(child: Child? = null) {
        // A null child passes null URLs, so the avatar shows the placeholder chosen from the
        // parsed gender and the frame gets no placeholder.
        mIvAvatar.loadImage(child?.avatarUrl, getHeadPlaceholder(Gender.parse(child?.gender)))
        mIvFrame.loadImage(child?.avatarFrameUrl, null)
    }

    fun setFrame(frameUrl: String){
        mIvFrame.loadImage(frameUrl, null)
    }

    fun setAvatarOnly(avatarUrl: String?, placeHolderResId: Int = getHeadPlaceholder()){
        mIvAvatar.loadImage(avatarUrl,placeHolderResId )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        if (mAvatarRadius == 0) {
            // This is set only once: a width of 100 px gives 80, and later measures keep 80 even
            // if the width changes.
            mAvatarRadius = widthSize * 4 / 5 //默认0.8倍
        }
        val lp = mIvAvatar.layoutParams
        lp.width = mAvatarRadius
        lp.height = mAvatarRadius
        mIvAvatar.layoutParams = lp
    }
}
