/*
 * Base fragment for one exercise question page. It reads a question bundle from its arguments,
 * tells the host through IQuestionBridge when the page starts and when to move forward or back,
 * and records answers on the bundle. Leaving a page either goes straight to the next page (last
 * page) or runs a 300 ms fade-and-slide animation whose end calls nextPage or prePage; both first
 * reset the player and cancel the sing engine. A suspend flag set by LessonSuspendEvent is shared
 * by several paths: it cancels the idle timer, keeps the exit animation from starting, and makes
 * dispatchNextState store the step instead of running it.
 */
package com.telrilio.parent.module.exercise

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.base.BaseFragment
import com.telrilio.commonlib.player.Media
import com.telrilio.commonlib.player.PlayCallBackAdapter
import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.commonlib.player.utils.playWarning
import com.telrilio.commonlib.player.utils.playWarningAudio
import com.telrilio.commonlib.util.SystemProfileUtils
import com.telrilio.parent.common.Constant
import com.telrilio.parent.event.LessonSuspendEvent
import com.telrilio.parent.module.common.IntroPreferencesManager
import com.telrilio.parent.module.exercise.bean.TopicQuestionBundle
import com.telrilio.parent.module.exercise.data.IQuestionBridge
import com.telrilio.parent.module.exercise.sound.SingEngineManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseQuestionFragment : BaseFragment() {

    /**
     * Filled in onCreate from the "entity_bundle" argument; the !! there throws if the argument is
     * missing, so every instance must be created with it.
     */
    lateinit var mPagePacket: TopicQuestionBundle
    /**
     * Seeded in onCreate from IntroPreferencesManager for the bundle type, and set true once an
     * intro plays or is marked shown.
     */
    private var hadPlayIntroAnim = false
    var mRootView: View? = null
    /**
     * Pending idle timer; replaced by startCalculateIdle and disposed by cancelIdle and
     * onDestroyView.
     */
    var mIdleDisposable: Disposable? = null
    /**
     * Created lazily and reused across exits; its listeners are removed before each reuse so an
     * earlier end callback cannot fire again.
     */
    var mExitAnimatorSet: AnimatorSet? = null
    var mIsLastPage: Boolean = false
    /**
     * Step saved by dispatchNextState while suspended instead of running it.
     */
    var mNextTaskStep: Int = 0
    var mProcessSuspend = false
    var mExerciseActivity: ExerciseActivity? = null
    var iBridge: IQuestionBridge? = null
    /**
     * Answer attempts left: answerTimeDec lowers it and checkAnyAnswerTime reports whether any
     * remain, e.g. 3 becomes 0 after three decrements, and the check then returns false.
     */
    open var mAnswerTime: Int = 3

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host does not implement IQuestionBridge; mExerciseActivity stays
        // null for other hosts.
        iBridge = context as IQuestionBridge
        if (context is ExerciseActivity) {
            mExerciseActivity = context as ExerciseActivity
        }
    }

    override fun initLogic() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A layoutId of zero or less falls back to the base class view.
        mRootView = if (layoutId > 0) {
            inflater.inflate(layoutId, container, false)
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
        }
        /**
         * 题目显示要在题目状态条下方显示
         */
        mRootView?.setPadding(0, ConvertUtils.dp2px(50f), 0, 0)
        return mRootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        mPagePacket = arguments?.getParcelable<TopicQuestionBundle>("entity_bundle")!!
        mIsLastPage = arguments?.getBoolean("last_page") ?: false
        // A null or empty type leaves hadPlayIntroAnim false, so the intro counts as not yet
        // shown.
        if (!mPagePacket.type.isNullOrEmpty()) {

            hadPlayIntroAnim = IntroPreferencesManager.isDisplayed(mPagePacket.type)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tells the host the page has started once its view exists.
        iBridge?.onPageStart()
    }

    fun getAnimLayout(): View? {
        return mExerciseActivity?.getAnimLayout()
    }

    fun answerTimeDec() {
        mAnswerTime--
    }

    open fun checkAnyAnswerTime(): Boolean {
        return mAnswerTime > 0
    }

    /**
     * Null or blank ids return null without asking the activity; the result is also null when the
     * host is not an ExerciseActivity.
     */
    fun getResPathById(materialId: String?) = if (materialId.isNullOrBlank()) {
        null
    } else {
        mExerciseActivity?.getResPathById(materialId)
    }

    fun submitAnswer(correct: Boolean = true) {
        if (correct) {
            mPagePacket.chooseRight()
        } else {
            mPagePacket.chooseWrong()
        }
    }

    /**
     * Only a non-blank voice path records the score and notifies the bridge; with a blank path the
     * score is dropped.
     */
    fun submitAnswer(score: Int, voicePath: String?) {
        if (!voicePath.isNullOrBlank()) {
            mPagePacket.uploadVoiceResult(score, voicePath)
            iBridge?.onVoiceFinish(voicePath,mPagePacket.topicId)
        }
    }

    /**
     * Received after the EventBus registration in onCreate; on suspend the idle timer is cleared
     * before subclasses react in onLessonSuspendEvent.
     */
    @Subscribe
    open fun onLessonSuspendEventFake(event: LessonSuspendEvent) {
        this.mProcessSuspend = event.suspend
        if (mProcessSuspend) {
            cancelIdle()
        }
        onLessonSuspendEvent()
    }

    open fun onLessonSuspendEvent() {

    }

    internal fun prePage() {
        // Stopping audio and evaluation before the bridge changes page keeps the old page's sound
        // from carrying over.
        SimplePlayer.getInstance(context).reset()
        SingEngineManager.get().cancel()
        iBridge?.onPagePre()
    }

    internal fun nextPage(isUserAction: Boolean) {
        SimplePlayer.getInstance(context).reset()
        SingEngineManager.get().cancel()
        iBridge?.onPageNext(isUserAction)
    }


    fun exitFragmentNow(
        isUserAction: Boolean = false, onAnimaEndListener: () -> Unit = {}
    ) {
        // The public entry always moves forward from this fragment's own root view.
        exitFragmentNow(rootView = mRootView,isNext = true,isUserAction = isUserAction,onAnimaEndListener=onAnimaEndListener)
    }

    private fun exitFragmentNow(
        rootView: View? = mRootView,
        isNext:Boolean = true,
        isUserAction: Boolean = false, onAnimaEndListener: () -> Unit = {}

    ) {
        Log.d(TAG, "exitFragmentNow mIsLastPage=$mIsLastPage")
        // The last page skips the animation and goes straight to nextPage.
        if (mIsLastPage) {
            nextPage(isUserAction)
        } else {
            val parent = rootView?.parent as? ViewGroup
            parent?.let { vp ->
                val preButtonX: Int = vp.width - (rootView?.left ?: 0)
                if (null == mExitAnimatorSet) {
                    mExitAnimatorSet = AnimatorSet().apply {
                        duration = 300L
                    }
                } else {
                    mExitAnimatorSet?.removeAllListeners()
                }
                if (isNext){
                    // Going forward fades out and slides left by the root view's right coordinate.
                    mExitAnimatorSet?.playTogether(
                        ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f),
                        ObjectAnimator.ofFloat(rootView, "translationX", 0f, -(rootView?.right?.toFloat()
                            ?: 0f))
                    )
                }else{
                    mExitAnimatorSet?.playTogether(
                        ObjectAnimator.ofFloat(rootView, "alpha", 1f, 0f),
                        ObjectAnimator.ofFloat(rootView, "translationX", 0f, preButtonX.toFloat())
                    )
                }


                mExitAnimatorSet?.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    // Only forward exits run onAnimaEndListener, and it runs before nextPage.
                    override fun onAnimationEnd(animation: Animator?) {
                         if (isNext) {
                            onAnimaEndListener()
                            nextPage(isUserAction)
                        } else {
                            prePage()
                        }


                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }

                })
                // While suspended the animation is not started, so no page change happens here;
                // the set keeps its new listener.
                if (!mProcessSuspend) {
                    mExitAnimatorSet?.start()
                }
            }
        }
    }


    /**
     * isUserAction defaults to whether this is the last page.
     */
    fun exitFragmentDelay(
        isUserAction: Boolean = mIsLastPage,
        isNext:Boolean = true,
        rootView: View? = mRootView) {
        // Handler() binds to the calling thread's Looper and runs the exit after 700 ms.
        Handler().postDelayed({
            exitFragmentNow(rootView =rootView,isNext = isNext,isUserAction = isUserAction)
        }, 700L)
    }

    fun playWrongAudio(includePromptAudio: Boolean = true, onCompletionListener: () -> Unit = {}) {
        // The wrong sound plays first, then the prompt audio if its id resolves to a local path.
        val urls = mutableListOf<Media>(Media.fromAssert("sound/wrong.mp3"))
        if (includePromptAudio) {
            getResPathById(mPagePacket.wrongPromptAudioUrl)?.let { path ->
                urls.add(Media.fromFile(path))
            }
        }
        playWarningAudio(urls, object : PlayCallBackAdapter() {
            override fun onComplete() {
                super.onComplete()
                onCompletionListener()

            }
        })
    }

    /**
     * Plays the asset only the first time; later calls go straight to the callback. The flag is
     * set as soon as playback starts, not when it completes.
     */
    protected fun playIntroAudio(assertName: String, onCompletionListener: () -> Unit = {}) {
        if (!hadPlayIntroAnim) {
            playWarning(assertName) {
                onCompletionListener()
            }
            hadPlayIntroAnim = true
            SystemProfileUtils.saveQuestionIntro(mPagePacket.type)
        } else {
            onCompletionListener()
        }
    }

    /**
     * Runs the callback synchronously and returns true only on the first call for this fragment.
     */
    protected fun playIntroAnim(onCompletionListener: () -> Unit = {}): Boolean {
        if (!hadPlayIntroAnim) {
            hadPlayIntroAnim = true
            onCompletionListener()
            IntroPreferencesManager.setDisplayed(mPagePacket.type)
            return true
        }
        return false
    }


    /**
     * Uses only the stored preference for typeId and ignores hadPlayIntroAnim, so it returns true
     * once per type id.
     */
    protected fun playIntroAnim(typeId: String, onCompletionListener: () -> Unit = {}): Boolean {
        val directDisplay = !IntroPreferencesManager.isDisplayed(typeId)
        if (directDisplay) {
            onCompletionListener()
            IntroPreferencesManager.setDisplayed(typeId)
            return true
        }
        return false
    }

    open fun dismissIdleView() {
    }

    open fun showIdleView() {
    }

    fun startCalculateIdle() {
        // Disposing the earlier timer leaves at most one pending and restarts the countdown.
        if (mIdleDisposable?.isDisposed == false) {
            mIdleDisposable?.dispose()
        }
        mIdleDisposable = Observable.timer(Constant.QUESTION_IDLE, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showIdleView()
                }
                ) {
                }

    }

    fun cancelIdle() {
        if (mIdleDisposable?.isDisposed == false) {
            mIdleDisposable?.dispose()
        }
        // Calls dismissIdleView even when no timer was pending.
        dismissIdleView()
    }

    /**
     * E.g. while suspended, dispatchNextState(2) stores 2 in mNextTaskStep and skips process; when
     * not suspended, process runs at once.
     */
    fun dispatchNextState(nextState: Int, process: () -> Unit = {}) {
        if (mProcessSuspend) {
            Log.d(TAG, "dispatchNextState nextState=$nextState")
            this.mNextTaskStep = nextState
        } else {
            process()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference so the detached fragment does not call it.
        iBridge = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pauses shared playback and disposes the idle timer so showIdleView cannot run without a
        // view.
        SimplePlayer.getInstance(context).pause()
        mIdleDisposable?.dispose()
        mIdleDisposable = null
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
