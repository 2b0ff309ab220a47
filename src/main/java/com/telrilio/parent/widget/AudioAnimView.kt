/*
 * Image view with the fixed ic_audio_anim background, spun by an AlbumRotateAnimation; play()
 * starts or resumes the spin, and pause() holds the current angle.
 */
package com.telrilio.parent.widget

import android.content.Context
import android.util.AttributeSet
import com.telrilio.parent.R

class AudioAnimView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : androidx.appcompat.widget.AppCompatImageView(context, attrs, defStyleAttr) {


    private var mRotateAnimation: AlbumRotateAnimation? = null

    init {
        setBackgroundResource(R.drawable.ic_audio_anim)

        mRotateAnimation = AlbumRotateAnimation(this)
    }

    /**
     * 开始播放动画
     */
    fun play(){
        mRotateAnimation?.start()
    }


    /**
     * 暂停动画播放
     */
    fun pause(){
        mRotateAnimation?.pause()
    }
}
