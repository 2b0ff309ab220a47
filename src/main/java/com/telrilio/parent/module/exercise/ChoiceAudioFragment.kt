/*
 * Runs an audio multiple-choice exercise. It shows a question image and plays an optional question
 * clip, then slides in and plays each shuffled answer clip in turn before answers can be tapped.
 * Progress is recorded in mNextTaskStep so that onLessonSuspendEvent can resume at the right
 * point: 12 reloads the picture, 7 replays the question, 5 exits, and 2 or 3 mean wrong-answer
 * audio is still playing. The flags isPlayQuestionComplete and isPlayingResult are shared by every
 * option holder and gate taps, touch feedback and speaker state. A Handler-posted runnable shows a
 * finger hint after an idle delay; it is re-armed or cancelled around user actions, suspension and
 * view teardown.
 */
package com.telrilio.parent.module.exercise

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.AppUtils
import com.telrilio.commonlib.player.Media
import com.telrilio.commonlib.player.PlayCallBack
import com.telrilio.commonlib.player.PlayCallBackAdapter
import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.commonlib.player.utils.playWarning
import com.telrilio.parent.R
import com.telrilio.parent.common.Constant
import com.telrilio.parent.utils.getScaleEntranceAnim
import com.telrilio.parent.utils.loadImage
import com.telrilio.parent.utils.playLocal
import com.telrilio.parent.utils.stopPlay
import com.telrilio.parent.widget.guide.IntroAnim
import com.jiongbull.jlog.JLog
import com.melmemex.utils.switchVisible
import kotlinx.android.synthetic.main.fragment_choice_audio.*
import java.util.Collections

class ChoiceAudioFragment : BaseQuestionFragment() {

    /**
     * Set true only after the last option finishes its first playback. Until then option clicks
     * and press feedback are ignored and speakers stay disabled.
     */
    var isPlayQuestionComplete = false
    var simplePlayer: SimplePlayer? = null
    /**
     * True from an answer tap until resetOptionView runs. While it is set, updateOptionState
     * leaves the holders alone, so player pause or end callbacks cannot overwrite the right or
     * wrong display.
     */
    private var isPlayingResult = false
    private var rightAnswer: String = Constant.PLACEHOLDER_VALUE_STRING
    /**
     * Option index i plays answerList[i]. Correctness is decided by string equality with
     * rightAnswer.
     */
    private val answerList: ArrayList<String> = ArrayList()
    val optionViewHolderList = arrayListOf<AudioOptionViewHolder>()

    var introAnim: IntroAnim? = null
    private var fingerIntroAnim: IntroAnim? = null
    /**
     * Used only to schedule fingerIntroRunnable. cancelFingerIntroAnim clears all of its pending
     * callbacks and messages.
     */
    private val handle: Handler = Handler()
    override fun getLayoutId(): Int = R.layout.fragment_choice_audio

    /**
     * Creates the hint animation once and then reuses it. Its dismiss listener calls
     * showFingerIntroAnim again, so the hint keeps repeating after each idle period until
     * cancelFingerIntroAnim removes the listener.
     */
    private val fingerIntroRunnable = Runnable {

        if (fingerIntroAnim == null) {
            fingerIntroAnim =
                IntroAnim(getContext(), 6, animLayout, false)
        }
        fingerIntroAnim?.setOnDismissListener(object : IntroAnim.OnDismissListener {
            override fun onDismiss(isAnchor: Boolean) {
                showFingerIntroAnim("fingerIntroAnim onDismissListener")
            }
        })

        // The hint needs two anchors, the first and second option. With fewer than two options, or
        // no layout, nothing is shown.
        if (layout_choice != null && layout_choice.childCount >= 2) {
            fingerIntroAnim?.showAnim(
                layout_choice.getChildAt(0),
                layout_choice.getChildAt(1)
            )
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rightAnswer = mPagePacket.correctAudioUrl
        val wrongAudioUrlList = mPagePacket.wrongAudioUrlList
        answerList.add(rightAnswer)
        answerList.addAll(wrongAudioUrlList)
        // Shuffling varies where the right answer lands. For example, one right URL and two wrong
        // ones become options A to C in random order.
        Collections.shuffle(answerList)

        initOptionView()

        simplePlayer = SimplePlayer.getInstance(getContext())

        // State 12 is recorded before the picture loads, so a resume from suspension calls loadPic
        // again.
        dispatchNextState(12) {
            loadPic()
        }

        lottieView_question?.setOnClickListener {
            resetOptionView(false)
            lottieView_question?.playAnimation()
            playQuestion()
        }
        // The question button stays inert until every option has played once; playOptions enables
        // it.
        lottieView_question?.isClickable = false

    }

    private fun loadPic() {


        if (mPagePacket.verticalScreenFlag) {
            val params = iv_pic.layoutParams
            // Portrait images get a 2:3 frame. For example, height 300 gives width 200.
            params.width = params.height * 2 / 3
            iv_pic.layoutParams = params
        }

        iv_pic.loadImage(getResPathById(mPagePacket.questionImageUrl))

        // When the entrance animation ends, state 7 is recorded and the question plays with
        // isFirst = true.
        shadowLayout_pic.getScaleEntranceAnim {
            dispatchNextState(7) { playQuestion(true) }
        }.start()
    }

    /**
     * Without question audio this goes straight to playOptions. isFirst separates the initial
     * pass, which continues into the option sequence, from a replay by tapping the button, which
     * only re-arms the hint.
     */
    fun playQuestion(isFirst: Boolean = false) {
        if (mPagePacket.questionAudioUrl.isNullOrEmpty()) {
            playOptions()
            return
        }
        lottieView_question?.switchVisible(true)
        lottieView_question?.playAnimation()

        playLocal(
            getResPathById(mPagePacket.questionAudioUrl) ?: "",

            object : PlayCallBackAdapter() {

                override fun onPlayStart(position: Int, media: Media) {
                    // If the lesson is suspended when playback starts, the clip is paused at once.
                    // mNextTaskStep is set to 0 so that resuming just continues the player instead
                    // of restarting a step.
                    if (mProcessSuspend) {
                        mNextTaskStep = 0
                        simplePlayer?.pause()
                    }
                }

                override fun onPause(position: Int, media: Media) {
                    lottieView_question?.pauseAnimation()
                }

                override fun onResume(position: Int, media: Media) {
                    lottieView_question?.resumeAnimation()
                }

                override fun onComplete() {
                    Log.d(TAG, "question onComplete isFirst=" + isFirst)
                    if (isFirst) {
                        lottieView_question?.stopPlay(false)
                        playOptions()
                    } else {
                        lottieView_question?.stopPlay()
                        showFingerIntroAnim("playOption")
                    }
                }
            })
    }

    fun showFingerIntroAnim(from: String? = null) {
        JLog.i("showFingerIntroAnim", "from:$from")
        if (mProcessSuspend) {
            return
        }
        // Removing before posting keeps at most one pending hint. Each call restarts the full
        // QUESTION_IDLE delay.
        handle.removeCallbacks(fingerIntroRunnable)
        handle.postDelayed(fingerIntroRunnable, Constant.QUESTION_IDLE)
    }

    private fun cancelFingerIntroAnim(from: String?) {
        JLog.i("cancelFingerIntroAnim", "from:$from")
        // The listener is cleared before dismissing, because otherwise the dismiss would schedule
        // the hint again.
        fingerIntroAnim?.setOnDismissListener(null)
        fingerIntroAnim?.dismiss(false)
        handle.removeCallbacksAndMessages(null)
    }

    /**
     * Points the shared player at one option's clip and binds callbacks that drive that holder.
     * The callback is detached on play end or completion, so later playback does not update this
     * holder. onOptionPlayComplete runs on play end and on error, so a failing clip still lets the
     * sequence advance. Playback is prepared only while the fragment is visible.
     */
    private fun playOption(
        holder: AudioOptionViewHolder,
        position: Int,
        onOptionPlayComplete: () -> Unit = {}
    ) {
        simplePlayer?.setDataSource(Media.fromFile(getResPathById(answerList[position])))
        simplePlayer?.setPlayCallBack(object : PlayCallBack {
            override fun onPlayStart(position: Int, media: Media) {
                holder.showPlaying()
                if (mProcessSuspend) {
                    mNextTaskStep = 0
                    simplePlayer?.pause()
                }
            }

            override fun onPause(position: Int, media: Media) {
                updateOptionState(holder)
            }

            override fun onResume(position: Int, media: Media) {
                holder.showPlaying()
            }

            override fun onPlayEnd(position: Int, media: Media) {
                simplePlayer?.setPlayCallBack(null)
                updateOptionState(holder)
                onOptionPlayComplete()
            }

            override fun onError(position: Int, exception: Exception) {
                updateOptionState(holder)
                onOptionPlayComplete()
            }

            override fun onComplete() {
                simplePlayer?.setPlayCallBack(null)
            }
        })
        if (isVisible) {
            simplePlayer?.prepareDataSource(true)
        }
    }

    private fun updateOptionState(holder: AudioOptionViewHolder) {
        if (!isPlayingResult) {
            holder.showNormal()
            holder.showSpeakerEnabled(isPlayQuestionComplete)
        }
    }

    /**
     * Expects at least one option holder. Each option slides in from the top of the last holder:
     * for example, last at 600 and this one at 200 gives a distance of 400. The option's clip then
     * plays, and the method recurses with index + 1. After the last option it marks playback
     * complete, enables all speakers and the question button, and then offers the intro animation
     * on the first speaker.
     */
    fun playOptions(index: Int = 0) {
        optionViewHolderList[optionViewHolderList.size - 1].apply {
            val entranceAnimDistance = view.top
            optionViewHolderList[index].entranceAnim((entranceAnimDistance - optionViewHolderList[index].view.top).toFloat()) {

                playOption(optionViewHolderList[index], index) {
                    if (index < optionViewHolderList.size - 1) {
                        playOptions(index + 1)
                    } else {
                        isPlayQuestionComplete = true
                        simplePlayer?.setPlayCallBack(null)
                        lottieView_question?.isClickable = true
                        optionViewHolderList.forEachIndexed { subIndex, optionAnswerViewHolder ->
                            optionAnswerViewHolder.showSpeakerEnabled(true)
                        }
                        optionViewHolderList.getOrNull(0)?.iv_speaker?.let { speaker ->
                            resetOptionView(!playIntroAnim {
                                introAnim = IntroAnim(
                                    getContext(),
                                    1,
                                    animLayout
                                )
                                introAnim?.setOnDismissListener(object : IntroAnim.OnDismissListener {
                                    override fun onDismiss(isAnchor: Boolean) {
                                        // Only a dismissal away from the speaker anchor re-arms
                                        // the idle hint.
                                        if (!isAnchor) {
                                            showFingerIntroAnim("SPEAKER_CHOICE_AUDIO onDismiss")
                                        }
                                    }
                                })
                                introAnim?.showAnim(speaker)
                            })
                        }

                    }
                }
            }
        }

    }

    private fun initOptionView() {
        layout_choice?.removeAllViews()
        optionViewHolderList.clear()
        answerList.forEachIndexed { index, s ->
            val holder = AudioOptionViewHolder(getContext(), layout_choice)
            // Labels come from the index, so 0 gives A and 1 gives B. Indexes past 25 get an empty
            // label, and debug builds prefix the correct option with "right:".
            var option =
                "ABCDEFGHIJKLMNOPQRSTUVWXYZ".getOrNull(index)?.toString() ?: ""
            val isRight = (answerList[index] == rightAnswer)
            if (isRight && AppUtils.isAppDebug()) {
                option = "right:$option"
            }
            holder.bindData(option)
            holder.view.setOnClickListener {
                if (isPlayQuestionComplete && !isPlayingResult) {
                    onItemClick(it, index)
                }
            }
            // Returning false lets the click listener still fire. Press visuals appear only while
            // answering is allowed.
            holder.view.setOnTouchListener { v, event ->
                if (isPlayQuestionComplete && !isPlayingResult) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            holder.showPressing()
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            holder.showPressRelease()
                        }
                    }
                }
                return@setOnTouchListener false
            }
            // A speaker tap stops the question animation, cancels the hint and re-enables all
            // speakers. It then plays this option alone and re-arms the hint when the clip ends or
            // fails.
            holder.setSpeakerOnClickListener {
                if (lottieView_question?.visibility == View.VISIBLE) {
                    lottieView_question?.stopPlay()
                }
                cancelFingerIntroAnim("setSpeakerOnClickListener")
                showAllNormalSpeaker()
                playOption(holder, index) {
                    showFingerIntroAnim("playOption")
                }
            }
            optionViewHolderList.add(holder)
            // Holders start hidden, ahead of the sequential entrance in playOptions.
            holder.view.visibility = View.INVISIBLE
            layout_choice?.addView(holder.view)
        }
        // The second argument false leaves speakers hidden, and no hint is scheduled.
        resetOptionView(false, false)
    }

    private fun resetOptionView(showIntroAnim: Boolean, showSpeaker: Boolean = true) {
        isPlayingResult = false
        for (optionViewHolder in optionViewHolderList) {
            optionViewHolder.showSpeakerEnabled(isPlayQuestionComplete, showSpeaker)
            optionViewHolder.showNormal()
        }
        if (showIntroAnim) {
            showFingerIntroAnim("resetOptionView")
        }
    }

    private fun showAllNormalSpeaker() {
        for (optionViewHolder in optionViewHolderList) {
            optionViewHolder.showSpeakerEnabled(true)
        }
    }

    private fun showPlayingResultState() {
        isPlayingResult = true
        for (optionViewHolder in optionViewHolderList) {
            optionViewHolder.showSpeakerEnabled(false, false)
        }
    }

    /**
     * Freezes the options in result state, cancels the hint and pauses any clip, then submits the
     * answer and uses up one answer attempt. A right answer plays the success sound and exits. A
     * wrong answer with attempts left plays wrong and try-again audio and then re-enables the
     * options. Otherwise it plays the wrong audio and exits after a delay.
     */
    private fun onItemClick(view: View, position: Int) {

        showPlayingResultState()
        cancelFingerIntroAnim("onItemClick")
        simplePlayer?.pause()
        val isRight = (answerList[position] == rightAnswer)
        submitAnswer(isRight)

        answerTimeDec()

        if (isRight) {

            optionViewHolderList.forEach {
                if (view == it.view) {
                    it.showRight()
                }
            }
            playWarning("sound/right.mp3") {
                // Step 5 is recorded before exiting so that a resume after suspension still exits.
                mNextTaskStep = 5
                exitFragmentNow()
            }
        } else {

            optionViewHolderList.forEach {
                if (view == it.view) {
                    it.showWrong()
                }
            }

            if (checkAnyAnswerTime()) {

                // Steps 2 and then 3 mark the wrong-answer and try-again audio. Resuming during
                // them does nothing extra, and the chain ends by setting step 0.
                mNextTaskStep = 2
                playWrongAudio {
                    JLog.i("showFingerIntroAnim", "playWrongAudio")
                    mNextTaskStep = 3
                    playWarning("sound/try_again.mp3") {
                        JLog.i("showFingerIntroAnim", "TRYAGAIN")
                        mNextTaskStep = 0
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

    override fun onDestroyView() {
        super.onDestroyView()
        cancelFingerIntroAnim("onDestroyView")
        dismissIntroAnim()
        // Resetting the shared player stops further callbacks into this fragment's views.
        simplePlayer?.reset()
    }

    private fun dismissIntroAnim() {
        introAnim?.setOnDismissListener(null)
        introAnim?.dismiss(false)
        introAnim = null
    }

    /**
     * On suspend it stops the hint, the intro and the audio. On resume it continues the player and
     * replays whatever step was recorded in mNextTaskStep.
     */
    override fun onLessonSuspendEvent() {
        super.onLessonSuspendEvent()

        if (mProcessSuspend) {
            cancelFingerIntroAnim("onLessonSuspendEvent")

            dismissIntroAnim()
            simplePlayer?.pause()
        } else {
            simplePlayer?.play()
            if (mNextTaskStep == 7) {
                playQuestion(true)
            } else if (mNextTaskStep == 5) {
                exitFragmentDelay()
            } else if (mNextTaskStep == 12) {
                loadPic()
            } else if (mNextTaskStep == 3 || mNextTaskStep == 2) {
                // wrong-answer audio is still in progress
            } else {
                // Steps such as 0 only re-arm the hint, and only once all options have been
                // played.
                if (isPlayQuestionComplete) {
                    showFingerIntroAnim("onLessonSuspendEvent")
                }
            }
        }


    }


}
