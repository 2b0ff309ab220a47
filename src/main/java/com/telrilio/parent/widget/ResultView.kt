/*
 * Shows a score badge image picked by score range and pops it in with a scale, fade and slide
 * animation. showResult picks the image, builds the animator once and starts it. stopShake cancels
 * it, and detaching drops the cached animator so the next showResult builds a new one.
 */
package com.telrilio.parent.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.telrilio.parent.R

class ResultView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    var mObjectAnimator: ObjectAnimator? = null

    fun showResult(score: Int) {
        // Scores below 60 or above 100 match no branch and keep the previous image; for example,
        // 85 shows the great badge and 86 the excellent one.
        when (score) {
            in 60..70 -> {
                setImageResource(R.drawable.ic_score_good)
            }
            in 71..85 -> {
                setImageResource(R.drawable.ic_score_great)
            }
            in 86..100 -> {
                setImageResource(R.drawable.ic_score_excellent)
            }
        }
        if (mObjectAnimator == null) {
            mObjectAnimator = getShowAnim(this)
        }
        mObjectAnimator?.start()
    }

    fun stopShake() {
        mObjectAnimator?.cancel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mObjectAnimator = null
    }


    private fun getShowAnim(view: ImageView): ObjectAnimator {
        // Seven keyframes at equal fractions of the 1000 ms run: the badge grows from 0.2 to 1.2,
        // settles at 1, bounces to 1.1, then holds at 1 for the last third. Meanwhile it fades in
        // and rises 100 px.
        val pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.2f, 1.2f, 1f, 1.1f, 1f, 1f, 1f)
        val pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.2f, 1.2f, 1f, 1.1f, 1f, 1f, 1f)
        val alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val translationY = PropertyValuesHolder.ofFloat("translationY", 100f, 0f)
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhScaleX, pvhScaleY, alpha, translationY)
        objectAnimator.duration = 1000
        objectAnimator.interpolator = AccelerateInterpolator()
        objectAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                // Visibility is set only when the animation starts, so the view can stay hidden
                // until showResult.
                view.visibility = View.VISIBLE
            }
        })
        return objectAnimator
    }
}
