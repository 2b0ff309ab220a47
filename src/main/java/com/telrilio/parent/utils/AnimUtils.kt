/*
 * Builds Animator objects for answer feedback and entrance effects; none are started here, so
 * callers must call start(). The entrance builders make the view visible when the animation starts
 * and call onEnd when it ends.
 */
package com.telrilio.parent.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator

import com.melmemex.utils.switchVisible

/**
 * 做出选项放大动画
 */
fun View.getOptionRightAnim(view: View = this): Animator {
    // Scales up 20% and back over 600 ms, after a 200 ms delay.
    val animX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.2f, 1.0f)
    val animY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.2f, 1.0f)

    val animSet = AnimatorSet()
    animSet.playTogether(animX, animY)
    animSet.interpolator = AccelerateDecelerateInterpolator()
    animSet.duration = 600
    animSet.startDelay = 200
    return animSet
}

fun View.getOptionWrongAnim(view: View = this): Animator {
    // Shake with decaying amplitude (25, 15, 6 pixels) that ends at 0, so the view returns to
    // rest.
    val objectAnimator = ObjectAnimator.ofFloat(
        view, "translationX",
        0.0f, 25f, -25f, 25f, -25f, 15f, -15f, 6f, -6f, 0f
    )
    objectAnimator.duration = 600
    objectAnimator.startDelay = 200
    return objectAnimator
}

/**
 * The set's 1000 ms duration is applied to each child. Both children repeat forever, so the pulse
 * runs until the caller cancels it.
 */
fun getHeartAnim(view: View): Animator {
    val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.2f, 1.0f)
    val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.2f, 1.0f)
    //可重复
    scaleX.repeatCount = ObjectAnimator.INFINITE
    scaleY.repeatCount = ObjectAnimator.INFINITE

    val animatorSet = AnimatorSet()
    animatorSet.playTogether(scaleX, scaleY)
    animatorSet.duration = 1000
    return animatorSet
}

fun getScaleEntranceAnim(view: View, onEnd: () -> Unit = {}): Animator {
    // Starts from zero size and fully transparent; the overshoot interpolator makes the view
    // briefly exceed full size before settling.
    val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f)
    val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f)
    val alpha = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f)

    val animatorSet = AnimatorSet()
    animatorSet.playTogether(scaleX, scaleY, alpha)
    animatorSet.interpolator = OvershootInterpolator()
    animatorSet.duration = 500
    animatorSet.addListener(object : Animator.AnimatorListener {

        override fun onAnimationRepeat(animator: Animator) {}

        // Android also calls onAnimationEnd after a cancel, so onEnd runs whether the animation
        // finishes or is cancelled.
        override fun onAnimationEnd(animator: Animator) {
            onEnd()
        }

        override fun onAnimationCancel(animator: Animator) {}

        // Visibility is switched on only when the animation actually starts, so the view is not
        // shown at full size beforehand.
        override fun onAnimationStart(animator: Animator) {
            view.switchVisible(true)
        }

    })
    return animatorSet
}

/**
 * The extension form has the same JVM signature as the top-level function above, so it needs a
 * distinct JVM name to compile.
 */
@JvmName("scaleEntranceAnim") fun View.getScaleEntranceAnim(onEnd: () -> Unit = {}) = getScaleEntranceAnim(this, onEnd)

fun getOptionShowFromBelowAnim(distanceY: Float, view: View, onEnd: () -> Unit = {}): Animator {
    // Slides from distanceY back to the resting position; a positive distance starts the view
    // below it.
    val translationY = ObjectAnimator.ofFloat(view, "translationY", distanceY, 0.0f)
    translationY.interpolator = OvershootInterpolator()

    translationY.duration = 500
    translationY.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) {}

        override fun onAnimationEnd(animator: Animator) {
            onEnd()
        }

        override fun onAnimationCancel(animator: Animator) {}

        override fun onAnimationStart(animator: Animator) {
            view.switchVisible(true)
        }

    })
    return translationY
}
