/*
 * Drives one audio answer option in an exercise screen: it shows the option's text and switches
 * the option's background and the speaker icon between normal, playing, disabled, right and wrong
 * looks. The touch listener and showPressing/showPressRelease share one effect, shifting iv_option
 * down by option_translationY and back to zero. showPlaying puts an animated drawable on the
 * speaker, which showNormal later stops.
 */
package com.telrilio.parent.module.exercise

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.telrilio.commonlib.util.ViewUtils
import com.telrilio.parent.R
import com.telrilio.parent.utils.getOptionRightAnim
import com.telrilio.parent.utils.getOptionShowFromBelowAnim
import com.telrilio.parent.utils.getOptionWrongAnim
import com.telrilio.parent.utils.getScaleEntranceAnim
import com.melmemex.utils.switchVisible

/**
 * 带有音频播放icon的option
 */
class AudioOptionViewHolder(context: Context, viewGroup: ViewGroup) :
    OptionViewHolder(context, R.layout.item_choice_audio_option, viewGroup) {
    private val iv_option: View = view.findViewById(R.id.layout_option)
    /*内容*/
    private val textView: TextView = view.findViewById(R.id.textView)

    /*扬声器*/
    val iv_speaker: ImageView = view.findViewById(com.english.speakstreet.R.id.iv_speaker)

    init {
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // and the shift stays purely visual.
        view.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    iv_option.translationY = context.resources.getDimension(R.dimen.option_translationY)
                }
                // CANCEL is handled with UP so a gesture taken over by a parent still returns the
                // option to zero offset.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> iv_option.translationY = 0f
            }
            false
        }
    }


    fun bindData(text: String){
        textView.text = text
    }
    /**
     * The speaker's scale animation is built and started inside the callback given to the rise
     * animation, and onEnd is handed to the speaker animation, so onEnd belongs to the second
     * step, not the first.
     */
    fun entranceAnim(distanceY: Float, onEnd: () -> Unit = {}) {
        getOptionShowFromBelowAnim(distanceY, view) {
                iv_speaker
                    .getScaleEntranceAnim {
                        onEnd()
                    }
                    .start()
            }
            .start()

    }

    fun showNormal(){
        val background = ContextCompat.getDrawable(context, R.drawable.bg_option_audio)
        ViewCompat.setBackground(iv_option, background)
        var animation: AnimationDrawable? = ViewUtils.getAnimationDrawable(iv_speaker)
        // The nullable result means nothing is stopped when no animation drawable is found on the
        // speaker.
        animation?.stop()
    }

    fun showPlaying(){
        /*喇叭动画*/
        val animation = ContextCompat.getDrawable(context, R.drawable.ic_audio_option_speaker_anim_list)
        // The list must be set before the lookup below, so the drawable that is found and started
        // is this new one.
        iv_speaker.setImageDrawable(animation)
        val animationDrawable = ViewUtils.getAnimationDrawable(iv_speaker)
        animationDrawable?.start()
    }

    /**
     * With showSpeaker false the speaker is hidden, but both enabled flags are still set.
     */
    fun showSpeakerEnabled(isEnabled: Boolean, showSpeaker: Boolean = true){
        iv_speaker.isEnabled =isEnabled
        textView.isEnabled = isEnabled
        if(showSpeaker){
            iv_speaker.switchVisible(true)
            /*喇叭图标*/
            val res =  if(isEnabled)R.drawable.ic_audio_option_speaker_2 else R.drawable.ic_audio_option_speaker_disable
            iv_speaker.setImageDrawable(ContextCompat.getDrawable(context, res))

        }else {
            iv_speaker.switchVisible(false)
        }
    }

    fun setSpeakerOnClickListener(onClickListener: View.OnClickListener?){
        iv_speaker.setOnClickListener(onClickListener)
    }

    fun showRight(){
        val background = ContextCompat.getDrawable(context, R.drawable.bg_option_audio_right)
        ViewCompat.setBackground(iv_option, background)
        view.getOptionRightAnim().start()
    }

    fun showWrong(){
        val background = ContextCompat.getDrawable(context, R.drawable.bg_option_audio_wrong)
        ViewCompat.setBackground(iv_option, background)
        view.getOptionWrongAnim().start()
    }

    fun showPressing(){
        iv_option.translationY = context.resources.getDimension(R.dimen.option_translationY)

    }

    fun showPressRelease(){
        iv_option.translationY =0F

    }
}
