/*
 * One-shot listener for the mic Lottie view in PicbookContentActivity. When the current play ends,
 * it detaches itself and restarts the same view looping frames 22 to 37 with no limit. On cancel
 * it only detaches. It looks the view up by id on every callback instead of holding a reference to
 * it.
 */
package com.telrilio.parent.module.extension

import android.animation.Animator
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.telrilio.parent.R

class PicbookFollowAnimatorListener(private val activity: PicbookContentActivity) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {

    }

    /**
     * Detaching first means that a later end or cancel of the infinite loop does not run this
     * handler again.
     */
    override fun onAnimationEnd(animation: Animator?) {
        activity.findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).removeAnimatorListener(this)
        activity.findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).repeatCount = LottieDrawable.INFINITE
        activity.findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).setMinAndMaxFrame(22, 37)
        activity.findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).playAnimation()
    }

    /**
     * A cancelled play never starts the loop.
     */
    override fun onAnimationCancel(animation: Animator?) {
        activity.findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).removeAnimatorListener(this)
    }

    override fun onAnimationStart(animation: Animator?) {

    }

}
