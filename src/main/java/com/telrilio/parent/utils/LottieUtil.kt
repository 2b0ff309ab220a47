/*
 * Plays a Lottie animation once with a completion callback, and stops it again. playLottie clears
 * earlier animator listeners before adding its own. stopPlay cancels any running animation,
 * rewinds to frame 0, sets clickability and visibility, and removes the listeners.
 */
package com.telrilio.parent.utils

import android.animation.Animator
import com.airbnb.lottie.LottieAnimationView
import com.melmemex.utils.switchVisible

/**
 * 播放一次
 */
fun LottieAnimationView.playLottie(onComplete: () -> Unit = {}) {
    run {
        // Clearing first stops callbacks left by earlier calls from firing on this run.
        removeAllAnimatorListeners()
        addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                onComplete.invoke()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
        playAnimation()
    }
}

/**
 * 停止播放
 */
fun LottieAnimationView.stopPlay(isClickable: Boolean = true, isVisible: Boolean = true) {
    if (isAnimating) {
        cancelAnimation()
    }
    run {
        this.isClickable = isClickable
        frame = 0
        switchVisible(this, isVisible)
        removeAllAnimatorListeners()
    }
}
