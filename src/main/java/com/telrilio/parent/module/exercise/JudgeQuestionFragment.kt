/*
 * Runs a true/false question screen: it turns through the question images, plays the question
 * audio, then enables the speaker and both option buttons and, after an idle delay, shows a finger
 * hint over the options. Tapping an option plays its press animation, then submits whether the
 * choice matches mPagePacket.trueOrFalse and drives the lamp animation through a step machine kept
 * in mNextTaskStep (7 while the question plays, 0 while waiting, 13 then 14 for a right answer, 15
 * for a wrong one, 5 before exit). mCurPress records which option was pressed, so that pausing,
 * resuming and resetting touch only that option's animation. onLessonSuspendEvent reads
 * mNextTaskStep to choose what to pause or resume, and several player callbacks check
 * mProcessSuspend to hold back work while the lesson is suspended.
 */
package com.telrilio.parent.module.exercise

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Handler
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.telrilio.commonlib.player.Media
import com.telrilio.commonlib.player.PlayCallBackAdapter
import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.commonlib.player.utils.playWarning
import com.telrilio.commonlib.player.utils.playWarningAudio
import com.telrilio.parent.R
import com.telrilio.parent.common.Constant
import com.telrilio.parent.utils.playLocal
import com.telrilio.parent.utils.playLottie
import com.telrilio.parent.utils.stopPlay
import com.telrilio.parent.widget.VerticalBanner
import com.telrilio.parent.widget.guide.IntroAnim
import com.melmemex.utils.ButtonUtils
import kotlinx.android.synthetic.main.fragment_question_judgment.*

/**
 * Des: 判断题
 */
class JudgeQuestionFragment : BaseQuestionFragment(), View.OnClickListener {

    // Speaker hint shown after the question audio ends; dismissing it away from the anchor
    // schedules the finger hint, while dismissing it on the anchor resets the speaker.
    internal var introAnim: IntroAnim? = null
    // Created lazily on the first run of fingerIntroRunnable and then reused.
    private var fingerIntroAnim: IntroAnim? = null

    // 0 means no option is pressed; with the values 1 and 2 below it tags mCurPress.
    private var OPTION_NONE_CHECKED = 0

    // Plays right.mp3 after a right answer; it is released and rebuilt each time lamp step 13
    // starts, paused and resumed with the lesson, and released in onDestroyView.
    var mRightPlayer: SimplePlayer? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_question_judgment
    }

    private val OPTION_FALSE_CHECKED = 1

    private val OPTION_TRUE_CHECKED = 2
    var mCurPress = OPTION_NONE_CHECKED

    // cancelFingerIntroAnim calls removeCallbacksAndMessages(null) on this handler, which clears
    // everything posted to it, not only the finger runnable.
    private val handle = Handler()
    // The dismiss listener calls showFingerIntroAnim on a non-anchor dismiss, which posts this
    // runnable again, so the hint repeats every Constant.QUESTION_IDLE milliseconds until
    // cancelFingerIntroAnim removes the listener.
    private val fingerIntroRunnable = Runnable {
        if (fingerIntroAnim == null) {
            fingerIntroAnim = IntroAnim(context, 12, animLayout, false)
        }
        fingerIntroAnim?.setOnDismissListener(object : IntroAnim.OnDismissListener {
            override fun onDismiss(isAnchor: Boolean) {
                if (!isAnchor) {
                    showFingerIntroAnim()
                }
            }
        })
        fingerIntroAnim?.showAnim(anim_option_true, anim_option_false)
    }

    // Removing before posting keeps at most one pending copy of the runnable; nothing is scheduled
    // while the lesson is suspended, and the resume branches call this again.
    internal fun showFingerIntroAnim() {
        if (mProcessSuspend) {
            return
        }
        handle.removeCallbacks(fingerIntroRunnable)
        handle.postDelayed(fingerIntroRunnable, Constant.QUESTION_IDLE.toLong())
    }

    // The listener is cleared before dismiss so that dismissing does not schedule the hint again.
    internal fun cancelFingerIntroAnim() {
        fingerIntroAnim?.setOnDismissListener(null)
        fingerIntroAnim?.dismiss()
        handle.removeCallbacksAndMessages(null)
    }

    // In vertical mode the banner width becomes two thirds of its height, for example a height of
    // 300 gives a width of 200. The question audio starts only once the banner finishes turning,
    // and lamp step 7 keeps the normal lamp looping meanwhile; the buttons stay disabled until the
    // audio completes.
    override fun initLogic() {
        if (mPagePacket.verticalScreenFlag) {
            val p = banner.layoutParams
            p.width = p.height * 2 / 3
            banner.setLayoutParams(p)
        }
        banner.startTurning(
            getResPathById(mPagePacket.questionImageUrl),
            object : VerticalBanner.OnTurnFinishListener {
                override fun onTurnFinished() {
                    playQuestion()
                }
            })
        startLampLottie(7)
        playWarning("sound/judge_loop.mp3")
        anim_speaker?.setOnClickListener(this)
        anim_option_true?.setOnClickListener(this)
        anim_option_false?.setOnClickListener(this)
        toggle(false)
    }

    // Every accepted tap cancels the finger hint and resets the speaker and shared player before
    // branching; the answer work for an option runs only after its press animation finishes.
    override fun onClick(v: View?) {
        if (ButtonUtils.isFastDoubleClick()) {
            return
        }
        cancelFingerIntroAnim()
        pauseQuestionPlay(true)
        when (v?.id) {
            com.english.speakstreet.R.id.anim_speaker -> {
                playQuestion()
            }
            com.english.speakstreet.R.id.anim_option_false -> {
                //判断题-错误
                mCurPress = OPTION_FALSE_CHECKED
                anim_option_false?.playLottie {
                    toggle(false)
                    answerTimeDec()
                    // Choosing "false" is right when trueOrFalse is false: then
                    // submitAnswer(true), lamp step 13 and the option_false_right animation;
                    // otherwise step 15 and option_false_wrong.
                    submitAnswer(!mPagePacket.trueOrFalse)
                    //播放闪烁灯
                    startLampLottie(if (!mPagePacket.trueOrFalse) 13 else 15)
                    startOptionLottie(!mPagePacket.trueOrFalse, OPTION_FALSE_CHECKED)
                }
            }
            com.english.speakstreet.R.id.anim_option_true -> {
                //判断题-正确
                mCurPress = OPTION_TRUE_CHECKED
                anim_option_true?.playLottie {
                    toggle(false)
                    answerTimeDec()
                    // For example, trueOrFalse true gives submitAnswer(true), lamp step 13 and
                    // option_true_right; trueOrFalse false gives step 15 and option_true_wrong.
                    submitAnswer(mPagePacket.trueOrFalse)
                    //播放闪烁灯
                    startLampLottie(if (mPagePacket.trueOrFalse) 13 else 15)
                    startOptionLottie(mPagePacket.trueOrFalse, OPTION_TRUE_CHECKED)
                }
            }
        }
    }

    private fun playQuestion() {
        playLocal(getResPathById(mPagePacket.questionAudioUrl)
            ?: "", object : PlayCallBackAdapter() {
            // Step 7 marks the question as playing so that a suspend pauses the voice; if
            // suspension has already begun when playback starts, the voice is paused at once.
            override fun onPlayStart(position: Int, media: Media?) {
                mNextTaskStep = 7
                anim_speaker?.playLottie()
                //单独暂停voice
                if (mProcessSuspend) {
                    pauseQuestionPlay()
                }
            }

            // toggle(true) enables the buttons and schedules the finger hint, but the
            // playIntroAnim callback cancels it and shows the speaker hint instead; the finger
            // hint comes back once that hint is dismissed away from its anchor.
            override fun onComplete() {
                pauseQuestionPlay(true)
                toggle(true)
                playIntroAnim {
                    cancelFingerIntroAnim()
                    introAnim = IntroAnim(context, 13, animLayout)
                    introAnim?.setOnDismissListener(object : IntroAnim.OnDismissListener {
                        override fun onDismiss(isAnchor: Boolean) {
                            if (!isAnchor) {
                                showFingerIntroAnim()
                            } else {
                                pauseQuestionPlay(true)
                            }
                        }
                    })
                    anim_speaker?.let { introAnim?.showAnim(it) }

                }
            }
        })
    }

    // Enabling also sets step 0, meaning the screen is waiting for an answer, and schedules the
    // finger hint; disabling changes only clickability.
    internal fun toggle(isClickable: Boolean) {
        anim_speaker?.isClickable = isClickable
        anim_option_false?.isClickable = isClickable
        anim_option_true?.isClickable = isClickable
        if (isClickable) {
            mNextTaskStep = 0
            showFingerIntroAnim()
        }
    }

    // When suspended, both players pause; step 7 also pauses the speaker animation without reset
    // so it can resume, and steps 0, 13, 14 and 15 pause the lamp and pressed option. On resume,
    // step 5 exits, step 7 resumes the voice and animations, steps 0, 13, 14 and 15 resume the
    // animations, with only step 0 bringing the finger hint back, and any other step only brings
    // the finger hint back.
    override fun onLessonSuspendEvent() {
        //暂停播放
        if (mProcessSuspend) {
            SimplePlayer.getInstance(context).pause()
            mRightPlayer?.pause()
            when (mNextTaskStep) {
                7 -> {
                    //暂停播放说的声音
                    pauseQuestionPlay()
                    pauseAllAnimationExcludeVoice()
                }
                13, 14, 15 -> {
                    //暂停灯光及选项动画
                    pauseAllAnimationExcludeVoice()
                }
                0 -> {
                    //暂停灯光及选项动画
                    pauseAllAnimationExcludeVoice()
                }
            }
            cancelFingerIntroAnim()
        } else {
            //开始播放
            SimplePlayer.getInstance(context).play()
            mRightPlayer?.play()
            when (mNextTaskStep) {
                5 -> {
                    exitFragmentDelay()
                    return
                }
                7 -> {
                    resumeQuestionPlay()
                    resumeAllAnimationExcludeVoice()
                    return
                }
                0, 13, 14, 15 -> {
                }
                else -> {
                    showFingerIntroAnim()
                    return
                }

            }
            //继续灯光及选项动画
            resumeAllAnimationExcludeVoice()
            if (mNextTaskStep == 0) {
                showFingerIntroAnim()
            }

        }
    }

    // With mCurPress at OPTION_NONE_CHECKED only the lamp is paused.
    private fun pauseAllAnimationExcludeVoice() {
        anim_lamp?.pauseAnimation()
        if (mCurPress == OPTION_FALSE_CHECKED) {
            anim_option_false?.pauseAnimation()
        } else if (mCurPress == OPTION_TRUE_CHECKED) {
            anim_option_true?.pauseAnimation()
        }
    }

    private fun resumeAllAnimationExcludeVoice() {
        anim_lamp?.resumeAnimation()
        if (mCurPress == OPTION_FALSE_CHECKED) {
            anim_option_false?.resumeAnimation()
        } else if (mCurPress == OPTION_TRUE_CHECKED) {
            anim_option_true?.resumeAnimation()
        }
    }

    // needReset true stops the speaker animation through stopPlay(true); false pauses it so
    // resumeQuestionPlay continues from the same frame. Both pause the shared player instance.
    internal fun pauseQuestionPlay(needReset: Boolean = false) {
        if (needReset) {
            anim_speaker?.stopPlay(true)
        } else {
            anim_speaker?.pauseAnimation()
        }
        SimplePlayer.getInstance(context).pause()
    }

    private fun resumeQuestionPlay() {
        anim_speaker?.resumeAnimation()
        SimplePlayer.getInstance(context).play()
    }

    // Records the step, then picks the lamp assets: steps 0 and 7 loop forever, 13 plays the
    // marquee once and its end starts 14, 14 plays once and its end sets step 5 and exits, and 15
    // plays the wrong lamp once and its end returns to step 0.
    fun startLampLottie(nextTaskStep: Int = 0) {
        mNextTaskStep = nextTaskStep
        val imageFolder: String
        val jsonAssets: String
        val loop: Int
        when (nextTaskStep) {
            0, 7 -> {
                imageFolder = "lottie/judge/lamp_normal/images"
                jsonAssets = "lottie/judge/lamp_normal/data.json"
                loop = ValueAnimator.INFINITE
            }
            13 -> {
                playWarning("sound/judge_success.mp3")
                // The earlier right-answer player is released before a new one is made for
                // right.mp3 and prepared.
                mRightPlayer?.release()
                mRightPlayer = SimplePlayer(activity).apply {
                    this.setDataSource(Media.fromAssert("sound/right.mp3"))
                }
                mRightPlayer?.prepareDataSource(true)
                imageFolder = "lottie/judge/lamp_marquee/images"
                jsonAssets = "lottie/judge/lamp_marquee/data.json"
                loop = 1
            }
            14 -> {
                imageFolder = "lottie/judge/lamp_right/images"
                jsonAssets = "lottie/judge/lamp_right/data.json"
                loop = 1
            }
            15 -> {
                // With answer time left, the wrong audio is followed by try_again; on completion
                // the pressed option is reset and the buttons are enabled for another try, or step
                // 5 is recorded if the lesson is suspended. With no time left, the screen exits
                // after the wrong audio.
                if (checkAnyAnswerTime()) {
                    playWrongAudio {
                        playWarningAudio("sound/try_again.mp3", object : PlayCallBackAdapter() {

                            override fun onPlayStart(position: Int, media: Media?) {
                                //暂停播放说的声音
                                if (mProcessSuspend) {
                                    SimplePlayer.getInstance(context).pause()
                                    mRightPlayer?.pause()
                                }
                            }

                            override fun onComplete() {
                                if (mProcessSuspend) {
                                    mNextTaskStep = 5
                                } else {
                                    startOptionLottie()
                                    toggle(true)
                                }
                            }
                        })
                    }
                } else {
                    playWrongAudio(false) {
                        mNextTaskStep = 5
                        exitFragmentDelay()
                    }
                }

                imageFolder = "lottie/judge/lamp_wrong/images"
                jsonAssets = "lottie/judge/lamp_wrong/data.json"
                loop = 1
            }
            else -> {
                imageFolder = ""
                jsonAssets = ""
                loop = 1
            }
        }
        anim_lamp?.setImageAssetsFolder(imageFolder)
        anim_lamp?.setAnimation(jsonAssets)
        anim_lamp?.repeatCount = loop
        // Listeners pile up across calls, so onAnimationEnd removes all of them first; otherwise a
        // finished step's handler would also fire when the next lamp animation ends. The when
        // reads the captured nextTaskStep argument, not mNextTaskStep.
        anim_lamp?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                anim_lamp?.removeAllAnimatorListeners()
                when (nextTaskStep) {
                    13 -> {
                        startLampLottie(14)
                    }
                    14 -> {
                        mNextTaskStep = 5
                        exitFragmentDelay()
                    }
                    15 -> {
                        startLampLottie()
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        anim_lamp?.playAnimation()
    }

    // With the default checkedState, resets the pressed option to its plain asset at frame 0 with
    // no repeat and clears mCurPress. Otherwise it loops the right or wrong variant of the pressed
    // option until that reset; for example, OPTION_TRUE_CHECKED with result false loops
    // option_true_wrong.
    private fun startOptionLottie(result: Boolean = false, checkedState: Int = OPTION_NONE_CHECKED) {
        val imageFolder: String
        val jsonAssets: String
        val anim: LottieAnimationView?
        var loop = ValueAnimator.INFINITE
        if (checkedState == OPTION_NONE_CHECKED) {
            if (mCurPress == OPTION_FALSE_CHECKED) {
                anim_option_false?.clearAnimation()
                anim_option_false?.setImageAssetsFolder("lottie/judge/option_false/images")
                anim_option_false?.setAnimation("lottie/judge/option_false/data.json")
                anim_option_false?.repeatCount = 0
                anim_option_false?.frame = 0
            } else if (mCurPress == OPTION_TRUE_CHECKED) {
                anim_option_true?.clearAnimation()
                anim_option_true?.setImageAssetsFolder("lottie/judge/option_true/images")
                anim_option_true?.setAnimation("lottie/judge/option_true/data.json")
                anim_option_true?.repeatCount = 0
                anim_option_true?.frame = 0
            }
            mCurPress = OPTION_NONE_CHECKED

        } else {
            if (checkedState == OPTION_FALSE_CHECKED) {
                anim = anim_option_false
                imageFolder = if (result) {
                    "lottie/judge/option_false_right/images"
                } else {
                    "lottie/judge/option_false_wrong/images"
                }
                jsonAssets = if (result) {
                    "lottie/judge/option_false_right/data.json"
                } else {
                    "lottie/judge/option_false_wrong/data.json"
                }
            } else if (checkedState == OPTION_TRUE_CHECKED) {
                anim = anim_option_true
                imageFolder = if (result) {
                    "lottie/judge/option_true_right/images"
                } else {
                    "lottie/judge/option_true_wrong/images"
                }
                jsonAssets = if (result) {
                    "lottie/judge/option_true_right/data.json"
                } else {
                    "lottie/judge/option_true_wrong/data.json"
                }
            } else {
                return
            }
            anim?.setImageAssetsFolder(imageFolder)
            anim?.setAnimation(jsonAssets)
            anim?.repeatCount = loop
            anim?.playAnimation()
        }
    }

    // Cancels pending hint posts, dismisses the speaker hint without its callbacks and releases
    // the right-answer player.
    override fun onDestroyView() {
        super.onDestroyView()
        cancelFingerIntroAnim()
        dismissIntroAnim()
        mRightPlayer?.release()
        mRightPlayer = null
    }

    // The listener is cleared before dismiss so that dismissing does not schedule the finger hint.
    private fun dismissIntroAnim() {
        introAnim?.setOnDismissListener(null)
        introAnim?.dismiss()
        introAnim = null
    }
}
