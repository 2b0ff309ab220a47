/*
 * Builds two view animations: a one-shot move-and-scale played through the older view Animation
 * framework with an end callback, and a keyframed rotate-and-pulse ObjectAnimator handed back to
 * the caller. The first starts at once on the given view. The second is only built and configured,
 * so the caller must call start(). With the default infinite repeat, the caller must also cancel
 * it when the view goes away. Neither keeps any state between calls.
 */
package com.telrilio.commonlib.util

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

class AnimationUtil {

    companion object {

        /**
         * 开始平移和缩放动画
         */
        fun startTranslateAndScaleAnimation(
            fromX: Float,
            toX: Float,
            fromY: Float,
            toY: Float,
            fromScale: Float,
            toScale: Float,
            time: Long,
            view: View,
            onAnimationEnd: (Animation) -> Unit
        ) {
            // Translate deltas are in pixels from the view's current position. Both animations get
            // the same duration, so moving and scaling finish together.
            var translateAnimation = TranslateAnimation(fromX, toX, fromY, toY)
            translateAnimation.duration = time

            // The same from and to values are used on both axes, so the view keeps its aspect
            // ratio while it grows or shrinks.
            var scaleAnimation = ScaleAnimation(
                fromScale,
                toScale,
                fromScale,
                toScale,
                -1,
                0.5f,
                -1,
                0.5f
            )
            scaleAnimation.duration = time

            // false means the set does not share one interpolator. Each child keeps its own, and
            // since none is set here, that is the framework default.
            var animationSet = AnimationSet(false)
            animationSet.addAnimation(scaleAnimation)

            // With fillAfter false, the view draws as before once the set ends. A caller that
            // wants the final position must move the view itself, for example inside
            // onAnimationEnd. View animations change only drawing, never layout or touch area.
            animationSet.fillAfter = false
            animationSet.addAnimation(translateAnimation)

            animationSet.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                }

                // Only the end event is forwarded, and its argument is the AnimationSet itself,
                // not either child.
                override fun onAnimationEnd(animation: Animation) {
                    onAnimationEnd(animation)
                }

                override fun onAnimationStart(animation: Animation) {
                }
            })
            // startAnimation replaces any view animation already running on this view.
            view.startAnimation(animationSet)
        }

        /**
         * 分享按钮动画
         */
        fun getShareAnim(
            view: View,
            duration: Long = 3000,
            repeatCount: Int = ValueAnimator.INFINITE,
            shakeDegrees: Float = 45f,
            needScale: Boolean = true
        ): ObjectAnimator {
            // Keyframe fractions apply after the DecelerateInterpolator set below, not to raw
            // time. Under its 1-(1-t)² curve, fraction 0.5 is reached at t≈0.29. So with duration
            // 3000 the view rests for about 880 ms, then shakes for about 2120 ms, rotating
            // between -shakeDegrees and +shakeDegrees over fractions 0.6–0.9.
            val rotation = PropertyValuesHolder.ofKeyframe(
                View.ROTATION,
                Keyframe.ofFloat(0.0f, 0.0f),
                Keyframe.ofFloat(0.1f, 0.0f),
                Keyframe.ofFloat(0.2f, 0.0f),
                Keyframe.ofFloat(0.3f, 0.0f),
                Keyframe.ofFloat(0.4f, 0.0f),
                Keyframe.ofFloat(0.5f, 0.0f),
                Keyframe.ofFloat(0.6f, -shakeDegrees),
                Keyframe.ofFloat(0.7f, shakeDegrees),
                Keyframe.ofFloat(0.8f, -shakeDegrees),
                Keyframe.ofFloat(0.9f, shakeDegrees),
                Keyframe.ofFloat(1.0f, 0.0f)
            )

            // Scale rises to 1.15 and then 1.3 during the shake and drops back to 1 at the end, in
            // step with the rotation. scaleY repeats the same values, so the pulse is uniform.
            val scaleX = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0.0f, 1f),
                Keyframe.ofFloat(0.1f, 1f),
                Keyframe.ofFloat(0.2f, 1f),
                Keyframe.ofFloat(0.3f, 1f),
                Keyframe.ofFloat(0.4f, 1f),
                Keyframe.ofFloat(0.5f, 1f),
                Keyframe.ofFloat(0.6f, 1.15f),
                Keyframe.ofFloat(0.7f, 1.3f),
                Keyframe.ofFloat(0.8f, 1.3f),
                Keyframe.ofFloat(0.9f, 1.15f),
                Keyframe.ofFloat(1.0f, 1f)
            )

            val scaleY = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0.0f, 1f),
                Keyframe.ofFloat(0.1f, 1f),
                Keyframe.ofFloat(0.2f, 1f),
                Keyframe.ofFloat(0.3f, 1f),
                Keyframe.ofFloat(0.4f, 1f),
                Keyframe.ofFloat(0.5f, 1f),
                Keyframe.ofFloat(0.6f, 1.15f),
                Keyframe.ofFloat(0.7f, 1.3f),
                Keyframe.ofFloat(0.8f, 1.3f),
                Keyframe.ofFloat(0.9f, 1.15f),
                Keyframe.ofFloat(1.0f, 1f)
            )

            // needScale false drops both scale holders, leaving rotation alone.
            return if (needScale) {
                ObjectAnimator.ofPropertyValuesHolder(view, rotation, scaleX, scaleY)
            } else {
                ObjectAnimator.ofPropertyValuesHolder(view, rotation)
            }.apply {
                this.duration = duration
                this.interpolator = DecelerateInterpolator()
                // REVERSE plays every second cycle backwards, so the loop runs rest then shake,
                // then shake then rest. Both ends sit at rotation 0 and scale 1, so nothing jumps
                // between cycles.
                this.repeatMode = ValueAnimator.REVERSE
                this.repeatCount = repeatCount
            }
        }

    }

}
