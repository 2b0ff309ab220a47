/*
 * Shows an album cover with a sticker image behind it and can spin the whole layout like a record.
 * The init block inflates the layout into this view and keeps its cover and sticker image views.
 * startRotate builds one endless animator on first use and reuses it afterwards. pauseRotate and
 * cancelRotate act on that same animator. The load methods fill the cover from a URL, with an
 * optional error drawable, and set the sticker from a drawable resource or a URL.
 */
package com.telrilio.parent.study.listening.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.telrilio.commonlib.ext.loadImage
import com.telrilio.parent.study.R
import com.telrilio.parent.study.listening.AlbumAndSticker

class RotateAlbumLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    lateinit var study_listening_playing_cover_siv: RoundImageView
    lateinit var study_listening_playing_bg: ImageView
    var rotateAnimation: ObjectAnimator? = null


    init {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.study_listening_layout_cover_rotate, this)
        study_listening_playing_cover_siv = inflate
            .findViewById(R.id.study_listening_playing_cover_siv)
        study_listening_playing_bg = inflate
            .findViewById(R.id.study_listening_playing_bg)
    }

    fun startRotate() {
        if (rotateAnimation == null) {
            rotateAnimation =
                ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.RESTART
                    interpolator = LinearInterpolator()
                    // One full turn takes 20000 ms, which is 18 degrees per second.
                    duration = 20000
                    start()
                }
        } else {
            rotateAnimation?.let {
                // A paused animator still reports isStarted, so resume continues from the paused
                // angle. A cancelled one is not started, so start begins again from 0 degrees.
                if (!it.isStarted) {
                    it.start()
                } else {
                    it.resume()
                }
            }

        }

    }

    fun pauseRotate() {
        rotateAnimation?.let {
            if (it.isStarted) {
                it.pause()
            }
        }
    }

    fun cancelRotate() {
        rotateAnimation?.let {
            if (it.isStarted) {
                it.cancel()
            }
        }
        // Cancelling stops the animator but leaves the view at whatever angle it had reached, so
        // the angle is reset here.
        rotation = 0f
    }

    fun loadAlbum(albumUrl: String?) {
        study_listening_playing_cover_siv.loadImage(albumUrl)
    }

    fun loadStickerRes(@DrawableRes resId: Int?) {
        // Passing null removes the current sticker instead of leaving the old one visible.
        if (resId == null) {
            study_listening_playing_bg.setImageDrawable(null)
        } else {
            study_listening_playing_bg.setImageResource(resId)
        }
    }

    fun loadAlbumLayout(albumUrl: String?, albumAndSticker: AlbumAndSticker) {
        Glide.with(this)
            .load(albumUrl)
            .apply(
                RequestOptions().error(albumAndSticker.placeholder)
            )
            .into(study_listening_playing_cover_siv)
        loadStickerRes(albumAndSticker.sticker)
    }

    /**
     * 设置自定义贴纸
     */
    fun loadStickerUrl(url: String) {
        study_listening_playing_bg.loadImage(url)
    }
}
