/*
 * Runs a picture-choice question: the correct image URL and the wrong ones are shuffled into
 * option views, the options scale in, the question audio plays on the speaker, and only then are
 * taps accepted. A tap disables all input, marks the option right or wrong, submits the answer and
 * plays feedback. After feedback the fragment either resets for another try or exits.
 * isPlayQuestionComplete and isPlayingResult decide when taps count. mNextTaskStep records which
 * step to redo when onLessonSuspendEvent reports a resume. A Handler posts the repeating finger
 * hint after an idle delay.
 */
package com.telrilio.parent.module.exercise

import android.animation.Animator
import android.animation.AnimatorSet
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import com.telrilio.commonlib.player.Media
import com.telrilio.commonlib.player.PlayCallBackAdapter
import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.commonlib.player.utils.playWarning
import com.telrilio.parent.R
import com.telrilio.parent.common.Constant
import com.telrilio.parent.utils.getScaleEntranceAnim
import com.telrilio.parent.widget.guide.IntroAnim
import com.telrilio.player.ui.utils.switchVisible
import com.melmemex.utils.AppUtils
import kotlinx.android.synthetic.main.fragment_choice_picture.view.*
import kotlinx.android.synthetic.main.fragment_choice_picture.*

class ChoicePictureFragment : BaseQuestionFragment() {

    // Holds the shuffled URLs. An option's index here matches its holder in optionViewHolderList
    // and its child in imageGroup, because all three are filled in the same loop. If a wrong URL
    // equals the correct one, both options are judged correct.
    private val answerList = arrayListOf<String>()
    private val optionViewHolderList = arrayListOf<PictureOptionViewHolder>()

    internal var introAnim: IntroAnim? = null
    private var fingerIntroAnim: IntroAnim? = null

    // Becomes true only in the question audio's onComplete and is never reset. Option taps are
    // ignored until then.
    private var isPlayQuestionComplete = false
    private var correctImageUrl = Constant.PLACEHOLDER_VALUE_STRING

    private val handle = Handler()

    // Is true from a tap until resetOptionView runs, so a second tap cannot be judged while
    // feedback is playing.
    private var isPlayingResult = false

    override fun getLayoutId() = R.layout.fragment_choice_picture

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        correctImageUrl = mPagePacket.correctImageUrl
        val wrongImageUrlList = mPagePacket.wrongImageUrlList

        // The correct URL goes in first, and the shuffle then moves it to a random position.
        // prompt4Tester must run after the shuffle because it reads that final position.
        answerList.add(correctImageUrl)
        answerList.addAll(wrongImageUrlList)
        answerList.shuffle()

        prompt4Tester()
        initOptionView(mPagePacket.verticalScreenFlag)
        // The speaker starts disabled, because isPlayQuestionComplete is still false here.
        this.view.iv_speaker?.toggleEnable(isPlayQuestionComplete)
        this.view.iv_speaker?.setOnClickListener {
            cancelFingerIntroAnim()
            playQuestion(false)
        }

        // Step 12 is the value that onLessonSuspendEvent maps back to loadPics on resume.
        dispatchNextState(12) {
            loadPics()
        }
    }

    fun loadPics() {
        val animatorSet = AnimatorSet()
        // Each playTogether call adds that child's entrance animation to the same set, so all
        // options scale in together. Setting the set's duration to 500 ms then applies to every
        // child animation.
        for (i in 0 until view.imageGroup.childCount) {
            val view = view.imageGroup.getChildAt(i)
            animatorSet.playTogether(getScaleEntranceAnim(view))
        }
        animatorSet.duration = 500
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animator: Animator) {
                // Step 7 maps back to playQuestion on resume.
                dispatchNextState(7) { playQuestion(true) }
            }

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationRepeat(animator: Animator) {}

            override fun onAnimationStart(animator: Animator) {}
        })
        animatorSet.start()
    }

    // With withAnim true, the speaker first scales in and then calls itself with false to play the
    // audio. If iv_speaker is null, nothing plays and the question never completes.
    private fun playQuestion(withAnim: Boolean = true) {
        if (withAnim) {
            if (view.iv_speaker != null) {
                getScaleEntranceAnim(view.iv_speaker) {
                    playQuestion(false)
                }.start()
            }
        } else {
            view.iv_speaker?.play(Media.fromFile(getResPathById(mPagePacket.questionAudioUrl)
                    ?: ""),
                    object : PlayCallBackAdapter() {
                        override fun onComplete() {
                            super.onComplete()
                            // Taps are allowed from this point on.
                            isPlayQuestionComplete = true
                            view.iv_speaker?.toggleEnable(isPlayQuestionComplete)

                            // play intro anim
                            val isPlayIntroAnim = playIntroAnim {
                                introAnim = IntroAnim(context, 2, animLayout)
                                introAnim?.setOnDismissListener {
                                    if (!it) {
                                        showFingerIntroAnim()
                                    }
                                }
                                introAnim?.showAnim(view.iv_speaker)
                            }
                            // resetOptionView receives the negation of playIntroAnim's result.
                            // When the intro runs, the finger hint is left to the intro's dismiss
                            // listener, which shows it only when the listener is given false.
                            resetOptionView(!isPlayIntroAnim)
                        }

                        override fun onPlayStart(position: Int, media: Media?) {
                            // If the lesson is suspended as playback starts, the step is cleared
                            // to 0 and the player is paused. On resume, 0 falls to the else
                            // branch, which shows the hint only if the question had already
                            // completed.
                            if (mProcessSuspend) {
                                mNextTaskStep = 0
                                SimplePlayer.getInstance(context).pause()
                            }
                        }
                    })
        }
    }

    internal fun showFingerIntroAnim() {
        // While suspended no hint is scheduled. Removing the callback first keeps a single pending
        // post, so repeated calls only restart the Constant.QUESTION_IDLE wait.
        if (mProcessSuspend)
            return

        handle.removeCallbacks(fingerIntroRunnable)
        handle.postDelayed(fingerIntroRunnable, Constant.QUESTION_IDLE)
    }

    // One IntroAnim is created and then reused. Its dismiss listener reschedules itself, so the
    // hint over the first two options repeats every idle period until cancelFingerIntroAnim runs.
    private val fingerIntroRunnable = Runnable {
        if (fingerIntroAnim == null)
            fingerIntroAnim = IntroAnim(context, 3, animLayout, false)
        fingerIntroAnim?.setOnDismissListener { showFingerIntroAnim() }
        fingerIntroAnim?.showAnim(view.imageGroup?.getChildAt(0), view.imageGroup?.getChildAt(1))
    }

    private fun cancelFingerIntroAnim() {
        // The listener is detached before dismiss so that dismissing does not reschedule the hint.
        // removeCallbacksAndMessages(null) then drops every pending post on handle.
        fingerIntroAnim?.setOnDismissListener(null)
        fingerIntroAnim?.dismiss(false)
        handle.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cancelFingerIntroAnim()
        dismissIntroAnim()
    }

    private fun dismissIntroAnim() {
        introAnim?.setOnDismissListener(null)
        introAnim?.dismiss(false)
        introAnim = null
    }

    // Called after the question audio and after a wrong answer that still allows a retry. It
    // re-enables the options and the speaker.
    internal fun resetOptionView(showIntroAnim: Boolean) {
        isPlayingResult = false
        optionViewHolderList.forEach {
            it.showNormal()
        }
        view.iv_speaker?.toggleEnable(true)
        if (showIntroAnim) {
            showFingerIntroAnim()
        }
    }

    private fun initOptionView(isVertical: Boolean = true) {
        // Two options go in one column; any other count uses two columns.
        if (answerList.size == 2) {
            view.imageGroup?.spanCount = 1
        } else {
            view.imageGroup?.spanCount = 2
        }
        view.imageGroup.isLandscape = !isVertical
        // The captured index is the option's position in answerList, which is what onItemClick
        // compares against.
        answerList.forEachIndexed { index, value ->
            val holder = PictureOptionViewHolder(context, view.imageGroup)
            val view = holder.view
            view.visibility = View.INVISIBLE
            holder.bindData(getResPathById(value))
            optionViewHolderList.add(holder)
            view.setOnClickListener {
                if (isPlayQuestionComplete && !isPlayingResult) {
                    onItemClick(view, index)
                }
            }
            // Returning false leaves the event unconsumed, so the click listener still fires.
            // Press visuals appear only while taps are allowed.
            view.setOnTouchListener { _, event ->
                if (isPlayQuestionComplete && !isPlayingResult) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            holder.showPressing()
                        }
                        MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                            holder.showPressRelease()
                        }
                    }
                }
                false
            }
            this@ChoicePictureFragment.view.imageGroup?.addView(view)
        }
    }


    private fun showPlayingResultState() {
        isPlayingResult = true
        // Stops the question audio so that it cannot overlap the result sounds.
        view.iv_speaker?.stopPlay()
        view.iv_speaker?.toggleEnable(false)
        optionViewHolderList.forEach {
            it.showDisable()
        }
    }

    private fun onItemClick(view: View, position: Int) {
        showPlayingResultState()
        cancelFingerIntroAnim()
        val isCorrect = answerList[position] == correctImageUrl
        // checkAnyAnswerTime is read below, after answerTimeDec has already run.
        answerTimeDec()
        submitAnswer(isCorrect)
        if (isCorrect) {
            optionViewHolderList.forEach {
                if (view == it.view) {
                    it.showRight()
                }
            }
            playWarning("sound/right.mp3") {
                // Step 5 maps back to exitFragmentDelay on resume.
                mNextTaskStep = 5
                exitFragmentNow()
            }
        } else {
            optionViewHolderList.forEach {
                if (view == it.view) {
                    it.showWrong()
                }
            }
            // While more tries remain, the wrong audio and then the try-again sound play before
            // the options reset. Otherwise the fragment exits after the wrong audio.
            if (checkAnyAnswerTime()) {
                playWrongAudio {
                    playWarning("sound/try_again.mp3") {
                        resetOptionView(true)
                    }
                }
            } else {
                playWrongAudio(false) {
                    mNextTaskStep = 5
                    exitFragmentDelay()
                }
            }
        }
    }

    override fun onLessonSuspendEvent() {
        super.onLessonSuspendEvent()
        // A suspend tears down both intro animations and pauses the shared player. A resume
        // restarts the player and redoes the recorded step.
        if (mProcessSuspend) {
            dismissIntroAnim()
            SimplePlayer.getInstance(context).pause()
            cancelFingerIntroAnim()
        } else {
            SimplePlayer.getInstance(context).play()
            when (mNextTaskStep) {
                12 -> loadPics()
                7 -> playQuestion()
                5 -> exitFragmentDelay()
                else -> if (isPlayQuestionComplete) {
                    showFingerIntroAnim()
                }
            }
        }
    }

    private fun prompt4Tester() {
        if (AppUtils.isDebug(context)) {
            view.debug_answer_no?.switchVisible(true)
            // Shows the answer position counted from 1, so a correct URL at index 2 displays "3".
            view.debug_answer_no?.text = (answerList.indexOf(correctImageUrl) + 1).toString()
        }
    }
}
