/*
 * Shows a guide animation over the current activity: a Lottie view is centred on an anchor view
 * while a prompt sound from assets plays. When it ends, the view either closes or slides to a
 * second anchor and plays once more. The constructor picks the animation asset, repeat count,
 * pixel size and sound from introAnimType. showAnim positions and starts everything,
 * moveAnimationView handles the slide, and dismiss stops playback, removes or hides the layout and
 * notifies the dismiss listener. With no container the inflated layout is added to the activity's
 * decor view; with a container that view's visibility is switched instead.
 */
package com.telrilio.parent.widget.guide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DimenRes
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.telrilio.commonlib.player.Media
import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.parent.R
import com.melmemex.utils.switchVisible

/**
 * The context is cast to Activity at construction, so passing null or a non-Activity context
 * throws right away.
 */
class IntroAnim(context: Context?
, private val introAnimType:Int
, private val animContainerLayout: View? = null
, private val needMask:Boolean = true) {

    private val activity = context as Activity

    private val animLayout: View
    private val lottieAnimationView: LottieAnimationView
    private val layout_mask_view:View

    private var onClickListener:View.OnClickListener? = null

    /**
     * The asset path of the prompt sound, fixed once in init for the life of the instance.
     */
    private val warnTone:String


    /**
     * Width and height in pixels, read from a dimen resource; both are 0 for an unrecognised
     * introAnimType.
     */
    private var animationViewWidth:Int
    private var animationViewHeight:Int

    init {
        // A null container means window mode: the layout is inflated here and attached to the
        // decor view only when showAnim runs.
        if (animContainerLayout == null) {
            animLayout = LayoutInflater.from(activity).inflate(R.layout.layout_intro_anim, null)
        } else {
            animLayout = animContainerLayout
        }
        lottieAnimationView = animLayout.findViewById(R.id.lottieAnimationView)
        layout_mask_view = animLayout.findViewById(R.id.layout_mask_view)
        // The mask's visibility follows needMask, and only a visible mask gets a tap handler.
        layout_mask_view.switchVisible(needMask)
        if (needMask) {
            // A tap on the mask dismisses with isAnchor left at false.
            layout_mask_view.setOnClickListener {
                dismiss()
            }
        } else {
            clearOnClickListener()
        }

        // Branches using LottieDrawable.INFINITE never reach a natural end, so they never move or
        // auto-dismiss. A tap or a caller's dismiss ends them. A repeat count of 1 plays the clip
        // twice, and type 10's count of 3 plays it four times.
        when (introAnimType) {
            1-> {
                lottieAnimationView.setAnimation("lottie/intro/data_option_audio_speaker.json")
                lottieAnimationView.imageAssetsFolder = "lottie/intro/images"
                lottieAnimationView.repeatCount = LottieDrawable.INFINITE
                val width = getDimension(R.dimen.speaker_choice_audio_anim_size).toInt()
                animationViewWidth = width
                animationViewHeight = width
                warnTone = "sound/listen_again_not_clearly_option.m4a"
            }
            2-> {
                lottieAnimationView.setAnimation("lottie/intro/data_speaker.json")
                lottieAnimationView.imageAssetsFolder = "lottie/intro/images"
                lottieAnimationView.repeatCount = LottieDrawable.INFINITE
                val width = getDimension(R.dimen.speaker_anim_size).toInt()
                animationViewWidth = width
                animationViewHeight = width
                warnTone = "sound/listen_again_not_clearly.m4a"
            }
            3 -> {
                lottieAnimationView.setAnimation("lottie/intro/data_finger.json")
                lottieAnimationView.imageAssetsFolder = "lottie/intro/images"
                lottieAnimationView.repeatCount = 1
                val width = getDimension(R.dimen.speaker_choice_audio_anim_size).toInt()
                animationViewWidth = width
                animationViewHeight = width
                warnTone = "sound/please_choose_right_picture.m4a"
            }
            // Types 12 and 6 share one configuration.
            12, 6->{
                lottieAnimationView.setAnimation("lottie/intro/data_finger.json")
                lottieAnimationView.imageAssetsFolder = "lottie/intro/images"
                lottieAnimationView.repeatCount = 1
                val width = getDimension(R.dimen.speaker_choice_audio_anim_size).toInt()
                animationViewWidth = width
                animationViewHeight = width
                warnTone = "sound/please_choose_right_answer.m4a"
            }
            7->{
                lottieAnimationView.setAnimation("lottie/intro/data_todaytask_listen.json")
                lottieAnimationView.imageAssetsFolder = "lottie/intro/images"
                lottieAnimationView.repeatCount = LottieDrawable.INFINITE
                val width = getDimension(R.dimen.speaker_choice_audio_anim_size).toInt()
                animationViewWidth = width
                animationViewHeight = width
                warnTone = "sound/today_task_listen.m4a"
            }
            8->{
                lottieAnimationView.setAnimation("lottie/intro/data_todaytask_watch.json")
                lottieAnimationView.imageAssetsFolder = "lottie/intro/images"
                lottieAnimationView.repeatCount = LottieDrawable.INFINITE
                val width = getDimension(R.dimen.speaker_choice_audio_anim_size).toInt()
                animationViewWidth = width
                animationViewHeight = width
                warnTone = "sound/today_task_watch.m4a"
            }
            9->{
                lottieAnimationView.setAnimation("lottie/intro/data_todaytask_coin.json")
                lottieAnimationView.imageAssetsFolder = "lottie/intro/images"
                lottieAnimationView.repeatCount = LottieDrawable.INFINITE
                val width = getDimension(R.dimen.speaker_choice_audio_anim_size).toInt()
                animationViewWidth = width
                animationViewHeight = width
                warnTone = "sound/today_task_coin.m4a"
            }
            10->{
                lottieAnimationView.setAnimation("lottie/intro/data_finger.json")
                lottieAnimationView.imageAssetsFolder = "lottie/intro/images"
                lottieAnimationView.repeatCount = 3
                val width = getDimension(R.dimen.speaker_choice_audio_anim_size).toInt()
                animationViewWidth = width
                animationViewHeight = width
                warnTone = "sound/press_mic.m4a"
            }
            11-> {
                lottieAnimationView.setAnimation("lottie/intro/data_finger.json")
                lottieAnimationView.imageAssetsFolder = "lottie/intro/images"
                lottieAnimationView.repeatCount = LottieDrawable.INFINITE
                val width = getDimension(R.dimen.speaker_choice_audio_anim_size).toInt()
                animationViewWidth = width
                animationViewHeight = width
                warnTone = "sound/answer_continue.m4a"
            }
            13-> {
                lottieAnimationView.setAnimation("lottie/intro/data_speaker_judge.json")
                lottieAnimationView.imageAssetsFolder = "lottie/intro/images"
                lottieAnimationView.repeatCount = LottieDrawable.INFINITE
                val width = getDimension(R.dimen.speaker_anim_size).toInt()
                animationViewWidth = width
                animationViewHeight = width
                warnTone = "sound/listen_again_not_clearly.m4a"
            }
            else -> {
                animationViewWidth = 0
                animationViewHeight = 0
                warnTone = "sound/listen_again_not_clearly.m4a"
            }

        }

        // The view's existing params are edited and then reassigned, because assigning them again
        // makes the view lay out at the new size.
        val layoutParams = lottieAnimationView.layoutParams
        layoutParams.width = animationViewWidth
        layoutParams.height = animationViewHeight
        lottieAnimationView.layoutParams = layoutParams
    }

    /**
     * A shared buffer for getLocationOnScreen. Each call overwrites it, so its values are copied
     * into locals before the next call.
     */
    private val array = IntArray(2)

    /**
     * Returns pixels, already scaled for screen density.
     */
    private fun getDimension(@DimenRes id:Int):Float{
        return activity.application.resources.getDimension(id)
    }

    fun setOnClickListener(onClickListener: View.OnClickListener) {
        this.onClickListener = onClickListener
    }

    /**
     * A null anchor does nothing. Example: an anchor at (100,200) sized 80x40 has centre
     * (140,220). An animation view at (0,0) sized 120 has centre (60,60), so the translation
     * becomes (80,160).
     */
    fun showAnim(anchorView: View?, anotherAnchorView: View? = null){
        anchorView?.let {
            // Clears end listeners left over from an earlier showing, so an old callback cannot
            // dismiss or move this run.
            lottieAnimationView.removeAllAnimatorListeners()
            // Translation is reset before measuring, because getLocationOnScreen includes the
            // current translation.
            lottieAnimationView.translationX = 0f
            lottieAnimationView.translationY = 0f
           // The value passed here equals isInWindow().
           animLayout.switchVisible(true && isInWindow())
            anchorView.getLocationOnScreen(array)
            val centerX = array[0] + anchorView.width / 2
            val centerY = array[1] + anchorView.height / 2
            lottieAnimationView.getLocationOnScreen(array)
            // The centre uses the configured size rather than the measured width, matching the
            // layout params set in init.
            val animViewCenterX = array[0] + animationViewWidth / 2
            val animViewCenterY = array[1] + animationViewHeight / 2
            lottieAnimationView.translationX = (centerX - animViewCenterX).toFloat()
            lottieAnimationView.translationY = (centerY - animViewCenterY).toFloat()
            if (isInWindow()) {
                val decorView = activity.window.decorView as FrameLayout
                // If a view with this id is already in the decor view, the method returns before
                // adding the layout, playing the sound or starting the animation.
                if (decorView.findViewById<View>(com.english.speakstreet.R.id.lottieAnimationContainer) != null) {
                    return
                }
                decorView.addView(animLayout)
            } else {
                animLayout.switchVisible(true)
            }
            playWarnTone()
            // A one-shot listener that removes itself. On a natural end it slides to the second
            // anchor when one was given, and otherwise dismisses.
            lottieAnimationView.addAnimatorListener(object :AnimatorListenerAdapter(){
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    lottieAnimationView.removeAnimatorListener(this)
                    if (anotherAnchorView != null) {
                        moveAnimationView(anchorView, anotherAnchorView)
                    } else {
                        dismiss(false)
                    }

                }
            })
            lottieAnimationView.playAnimation()
            if (needMask) {
                lottieAnimationView.setOnClickListener{
                    dismiss(true)
                    // The tap dismisses with isAnchor true, then calls the custom listener. If
                    // none is set, the safe call yields null and the anchor's own click runs
                    // instead.
                    onClickListener?.onClick(it) ?: anchorView.performClick()
                }
            } else {
                clearOnClickListener()
            }
        }
    }


    /**
     * Disables taps on both the mask and the animation, so touches are not consumed by the mask or
     * the animation view.
     */
    private fun clearOnClickListener() {
        layout_mask_view.setOnClickListener(null)
        layout_mask_view.isClickable = false
        lottieAnimationView.setOnClickListener(null)
        lottieAnimationView.isClickable = false
    }

    /**
     * Slides the animation from the first anchor's centre to the second's over 1000 ms, then plays
     * it again.
     */
    internal fun moveAnimationView(anchorView: View, anotherAnchorView: View) {
        val point = this.getTranslation(anchorView, anotherAnchorView)
        // Each target is the current translation plus the centre offset, so the move is relative
        // to where showAnim placed the view.
        val xAnimator = ObjectAnimator.ofFloat(this.lottieAnimationView, "translationX", *floatArrayOf(
                this.lottieAnimationView.translationX + point.x.toFloat()))
        val yAnimator = ObjectAnimator.ofFloat(this.lottieAnimationView, "translationY", *floatArrayOf(
                this.lottieAnimationView.translationY + point.y.toFloat()))
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(xAnimator, yAnimator)
        animatorSet.duration = 1000L
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            // After the slide, the animation plays once more and dismisses with isAnchor false
            // when it ends. Any listener still attached is cleared by dismiss.
            override fun onAnimationEnd(animation: Animator) {
                lottieAnimationView.addAnimatorListener(object :AnimatorListenerAdapter(){
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        dismiss(false)
                    }
                })
                lottieAnimationView.playAnimation()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        animatorSet.start()
    }

    /**
     * Created on first use, and set to null by both dismiss and release, so each showing after a
     * dismiss gets a fresh player.
     */
    private var simplePlayer: SimplePlayer? = null

    /**
     * Reuses the existing player if there is one, points it at the asset chosen in init, and
     * clears any earlier play callback before preparing.
     */
    private fun playWarnTone(){
        if (simplePlayer == null) {
            simplePlayer = SimplePlayer(activity)
        }
        simplePlayer?.setDataSource(Media.fromAssert(warnTone))
        simplePlayer?.setPlayCallBack(null)
        simplePlayer?.prepareDataSource(true)
    }

    /**
     * Returns the offset from view1's centre to view2's. Example: centres (140,220) and (340,220)
     * give Point(200,0).
     */
    private fun getTranslation(view1: View, view2: View): Point {
        view1.getLocationOnScreen(array)
        val view1CenterX = array[0] + view1.width / 2
        val view1CenterY = array[1] + view1.height / 2
        view2.getLocationOnScreen(array)
        val view2CenterX = array[0] + view2.width / 2
        val view2CenterY = array[1] + view2.height / 2
        return Point(view2CenterX - view1CenterX, view2CenterY - view1CenterY)
    }

    /**
     * isAnchor is passed straight to the dismiss listener. It is true only on the path where the
     * animation view itself was tapped.
     */
    fun dismiss(isAnchor:Boolean = false){
        if (lottieAnimationView.isAnimating) {
            lottieAnimationView.clearAnimation()
        }

        // Removing every listener stops later end callbacks from calling moveAnimationView or
        // dismiss again.
        lottieAnimationView.removeAllAnimatorListeners()
        simplePlayer?.pause()
        simplePlayer?.reset()
        simplePlayer = null
        // In window mode the layout is removed only if a view with the container id is found in
        // the decor view; in container mode it is hidden instead.
        if (isInWindow()) {
            val decorView = activity.window.decorView as FrameLayout
            if (decorView.findViewById<View>(com.english.speakstreet.R.id.lottieAnimationContainer) != null) {
                decorView.removeView(animLayout)
            }
        } else {
           animLayout.switchVisible(false)
        }
        // Called on every dismiss, including repeated calls on an already dismissed instance.
        onDismissListener?.onDismiss(isAnchor)
    }

    /**
     * A fun interface, so callers can pass a lambda.
     */
    fun interface OnDismissListener {
        fun onDismiss(isAnchor:Boolean)
    }

    /**
     * True when no container was given, meaning the layout lives in the decor view.
     */
    private fun isInWindow(): Boolean {
        return animContainerLayout == null
    }

    private var onDismissListener:OnDismissListener? = null

    fun setOnDismissListener(listener: OnDismissListener?) {
        onDismissListener = listener
    }


    /**
     * Releases the player without touching the views or listeners.
     */
    fun release(){
        simplePlayer?.release()
        simplePlayer = null
    }
}
