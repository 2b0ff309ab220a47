/*
 * Shows one picture choice and switches it between display states. The states are disabled
 * (masked), normal, right (green border, animation, then Lottie) and wrong (red border and
 * animation). The holder starts disabled. A press shifts the option down while touched. Callers
 * pick the state by calling the matching show method after bindData.
 */
package com.telrilio.parent.module.exercise

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.imageview.ShapeableImageView
import com.telrilio.parent.R
import com.telrilio.parent.utils.getOptionRightAnim
import com.telrilio.parent.utils.getOptionWrongAnim
import com.telrilio.parent.utils.loadImage
import com.melmemex.utils.switchVisible

class PictureOptionViewHolder(context: Context, viewGroup: ViewGroup) : OptionViewHolder(context, R.layout.item_choice_picture_option, viewGroup) {
    private var layout_option: View = view.findViewById(R.id.layout_option)
    private var iv_option: ShapeableImageView = view.findViewById(R.id.iv_option)
    private var lottieAnimationView: LottieAnimationView = view.findViewById(R.id.lottieAnimationView)
    private var maskView: View = view.findViewById(R.id.maskView)
    private val cornerDrawable = GradientDrawable()
    private val strokeWidth = context.resources.getDimension(R.dimen.exercise_pic_stroke_width).toInt()

    init {
        cornerDrawable.cornerRadius = context.resources.getDimension(R.dimen.corner_question_pic)
        // Each new holder starts masked until a caller moves it to another state.
        showDisable()
        // Pressing lowers the option by option_translationY, and release or cancel restores it.
        view.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> layout_option.translationY = context.resources.getDimension(R.dimen.option_translationY)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> layout_option.translationY = 0f
            }
            // Returning false leaves the touch unconsumed, so click handling on the view still
            // receives it.
            false
        }
    }


    fun bindData(url: String?) {
        iv_option.loadImage(url, null)
    }


    /**
     * Clears the mask and stops any running Lottie animation, so a holder left in the right state
     * can return to a plain white border.
     */
    fun showNormal() {
        switchVisible(maskView, false)
        switchVisible(lottieAnimationView, false)
        lottieAnimationView.cancelAnimation()
        iv_option.strokeColor = context.resources.getColorStateList(R.color.pic_border_color_white, null)
    }

    fun showDisable() {
        switchVisible(maskView, true)
        switchVisible(lottieAnimationView, false)
        lottieAnimationView.cancelAnimation()
        iv_option.strokeColor = context.resources.getColorStateList(R.color.pic_border_color_white, null)
    }

    /**
     * The Lottie view is shown and played only when the right-answer animator starts, not at call
     * time.
     */
    fun showRight() {
        switchVisible(maskView, false)
        iv_option.strokeColor = context.resources.getColorStateList(R.color.pic_border_color_green, null)
        val optionRightAnim = view.getOptionRightAnim()
        // A new listener is added on every call to the animator that getOptionRightAnim returns.
        optionRightAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                switchVisible(lottieAnimationView, true)
                lottieAnimationView.playAnimation()
            }
        })
        optionRightAnim.start()
    }

    /**
     * Hides and cancels the Lottie animation first, so no earlier right-answer animation stays
     * visible over the red border.
     */
    fun showWrong() {
        switchVisible(maskView, false)
        switchVisible(lottieAnimationView, false)
        lottieAnimationView.cancelAnimation()
        iv_option.strokeColor = context.resources.getColorStateList(R.color.pic_border_color_red, null)
        view.getOptionWrongAnim().start()
    }

    /**
     * These set the same offsets as the touch listener, so callers can show the press state
     * without a touch.
     */
    fun showPressing() {
        layout_option.translationY = context.resources.getDimension(R.dimen.option_translationY)
    }

    fun showPressRelease() {
        layout_option.translationY = 0f
    }

}
