/*
 * Shows a record button that starts and stops voice recording through SingEngineManager, with a
 * looping ripple animation around it while recording. A host calls setupRecord to supply the text
 * to evaluate and an OnRecordChceker that gates recording, then toggle to enable the button; after
 * that, clicks go to record or stopRecordView. mRecording is shared by the click handler, the
 * ripple loop and the engine listener. record sets it true only once the start sound finishes, and
 * stopRecordView clears it, which ends the ripple loop. Engine stop and cancel callbacks reach the
 * view through mListener, whose registration follows window attach and detach.
 */
package com.telrilio.parent.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.RelativeLayout

import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.commonlib.player.utils.playWarning
import com.telrilio.parent.R
import com.telrilio.parent.module.exercise.sound.SingEngineLifecycles
import com.telrilio.parent.module.exercise.sound.SingEngineManager
import com.melmemex.utils.ButtonUtils
import com.melmemex.utils.changeVisible
import kotlinx.android.synthetic.main.view_voice_player.view.*

class RecordRippleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {


    private val TAG = "RecordRippleView"
    // True from the end of the start sound until stopRecordView; it decides between start and stop
    // on click and keeps the ripple looping.
    var mRecording = false


    // Built lazily on the first ripple call and reused afterwards, so every access outside ripple
    // checks isInitialized first.
    lateinit var mRippleAnimatorSet: AnimatorSet
    var mRecordChceker: OnRecordChceker? = null
    // Set only through toggle; while false, clicks do nothing and touches don't swap the pressed
    // image.
    var mCanClick: Boolean = false
    // Text passed to the engine; when it is empty, record sends "hi" instead.
    var mRecordContent: String = ""

    private val mListener: SingEngineLifecycles


    init {
        LayoutInflater.from(context).inflate(R.layout.view_voice_player, this)
        iv_player.setOnClickListener {
            // A click acts only if it is not a fast double click, a checker is set, the checker
            // allows recording and the button is enabled; otherwise it is dropped silently.
            if (!ButtonUtils.isFastDoubleClick(id)) {
                mRecordChceker?.let { chceker ->
                    if (chceker.canRecord()) {
                        if (mCanClick) {
                            if (!mRecording) {
                                chceker.onClickRecorder()
                                record(mRecordContent)
                            } else {
                                // The view is reset before the engine is told to stop, so
                                // mRecording is already false and the ripple loop won't restart.
                                stopRecordView()
                                SingEngineManager.get().stopRecord()
                            }
                        }
                    }
                }
            }
        }
        // Only swaps the pressed and enabled images; returning false leaves the event unconsumed,
        // so the click listener above still fires.
        iv_player.setOnTouchListener { _, event ->
            if (mCanClick) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        iv_player.setImageResource(R.drawable.ic_recorder_pressed)
                    }
                    MotionEvent.ACTION_UP -> {
                        iv_player.setImageResource(R.drawable.ic_recorder_enable)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        iv_player.setImageResource(R.drawable.ic_recorder_pressed)
                    }
                }
            }
            false
        }
        // onRecordStop hops to the UI thread through the context, so the view's context must be an
        // Activity or the cast throws ClassCastException.
        mListener = object : SingEngineLifecycles.OnSingEngineAdapter() {
            override fun onRecordStop() {
                Log.d("SingEngineManager1", "onRecordStop")
                Log.d(TAG, "onRecordStop")
                (context as Activity).runOnUiThread {
                    stopRecordView()
                    playWarning("sound/record_stop.mp3")
                }
            }

            override fun onCancel() {
                Log.d("SingEngineManager1", "onCancel")
                Log.d(TAG, "onCancel")
                // Resets the view without playing the stop sound.
                stopRecordView()
            }
        }
        // Registered per view instance in init and again on attach; removed on detach, so only
        // attached views hear the engine's stop or cancel.
        SingEngineManager.get().addOnResultListener(mListener)
    }


    // Must be called before clicks can record, since a null checker makes every click a no-op.
    fun setupRecord(content: String, onRecordChceker: OnRecordChceker) {
        mRecordContent = content
        mRecordChceker = onRecordChceker
    }

    fun isRecording() = mRecording


    // Switches clicking on or off and shows the matching idle image; it does not stop a recording
    // in progress.
    fun toggle(enable: Boolean) {
        mCanClick = enable
        if (enable) {
            iv_player.setImageResource(R.drawable.ic_recorder_enable)
        } else {
            iv_player.setImageResource(R.drawable.ic_recorder_disable)
        }
    }


    // The ripple starts before the start sound plays. The loop restarts only if mRecording is true
    // when a pass ends, and mRecording turns true only in the start sound's callback.
    private fun record(originText: String, evalTargetType: Int? = 1) {
        ripple()
        // Pauses any SimplePlayer playback before recording begins.
        SimplePlayer.getInstance(context).pause()
        if (!mRecording) {
            playWarning("sound/record_start.mp3") {
                mRecording = true
                if (originText.isEmpty()) {
                    SingEngineManager.get().startRecord("hi", evalTargetType)
                } else {
                    SingEngineManager.get().startRecord(originText, evalTargetType)
                }
            }
        } else {
            SingEngineManager.get().stopRecord()
        }

    }


    // Only asks the engine to cancel; the view is reset through mListener's onCancel if the engine
    // reports it.
    fun cancel() {
        SingEngineManager.get().cancel()
    }

    // Pops the button in from 20% to full size over 500 ms with overshoot. It becomes visible at
    // the start and clickable at the end, and then onAnimaEndListener runs.
    fun show(onAnimaEndListener: () -> Unit = {}) {
        iv_player.setImageResource(R.drawable.ic_recorder_enable)
        val animatorSet = AnimatorSet()
        val scaleX = ObjectAnimator.ofFloat(iv_player, "scaleX", 0.2f, 1f)
        val scaleY = ObjectAnimator.ofFloat(iv_player, "scaleY", 0.2f, 1f)
        animatorSet.duration = 500
        animatorSet.interpolator = OvershootInterpolator()
        animatorSet.playTogether(scaleX, scaleY)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                iv_player.isClickable = true
                onAnimaEndListener()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {
                iv_player.visibility = View.VISIBLE
            }
        })
        animatorSet.start()
    }


    // One pass plays the small left and right ripples together for 500 ms, then both big ripples
    // together for 500 ms, about 1000 ms in all. Each ripple scales from 0.6 to 1, fades in and
    // slides 30 px into place, the left ones from +30 and the right ones from -30.
    private fun ripple() {
        iv_player.setImageResource(R.drawable.ic_recorder_enable)
        if (!::mRippleAnimatorSet.isInitialized) {
            val lsScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 1f)
            val lsScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1f)
            val lsAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
            val lsTranslationX = PropertyValuesHolder.ofFloat("translationX", 30f, 0f)
            // The ls and lb start listeners also reveal their right-side partners, since the rs
            // and rb animators have no listener of their own.
            val lsAnimator = ObjectAnimator.ofPropertyValuesHolder(ic_ripple_ls, lsScaleX, lsScaleY, lsAlpha, lsTranslationX).apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        ic_ripple_ls.changeVisible(true)
                        ic_ripple_rs.changeVisible(true)
                    }
                })
            }


            val lbScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 1f)
            val lbScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1f)
            val lbAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
            val lbTranslationX = PropertyValuesHolder.ofFloat("translationX", 30f, 0f)
            val lbAnimator = ObjectAnimator.ofPropertyValuesHolder(ic_ripple_lb, lbScaleX, lbScaleY, lbAlpha, lbTranslationX).apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        ic_ripple_lb.changeVisible(true)
                        ic_ripple_rb.changeVisible(true)
                    }
                })
            }

            val rsScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 1f)
            val rsScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1f)
            val rsAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
            val rsTranslationX = PropertyValuesHolder.ofFloat("translationX", -30f, 0f)
            val rsAnimator = ObjectAnimator.ofPropertyValuesHolder(ic_ripple_rs, rsScaleX, rsScaleY, rsAlpha, rsTranslationX)

            val rbScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 1f)
            val rbScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1f)
            val rbAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
            val rbTranslationX = PropertyValuesHolder.ofFloat("translationX", -30f, 0f)
            val rbAnimator = ObjectAnimator.ofPropertyValuesHolder(ic_ripple_rb, rbScaleX, rbScaleY, rbAlpha, rbTranslationX)

            mRippleAnimatorSet = AnimatorSet().apply {
                // before is called twice on the same builder, so lb and rb both start when ls
                // ends; the set's duration of 500 applies to each child.
                play(lsAnimator).with(rsAnimator).before(lbAnimator).before(rbAnimator)
                duration = 500
                addListener(object : AnimatorListenerAdapter() {
                    // Fires on a normal end and also after cancel. stopRecordView clears
                    // mRecording before cancelling, so a cancelled pass hides the ripples without
                    // starting another.
                    override fun onAnimationEnd(animation: Animator?) {
                        ic_ripple_ls.changeVisible(false)
                        ic_ripple_rs.changeVisible(false)
                        ic_ripple_lb.changeVisible(false)
                        ic_ripple_rb.changeVisible(false)
                        if (mRecording) {
                            ripple()
                        }
                    }
                })
            }
        }

        // Each call runs one pass; the looping comes from the end listener calling ripple again.
        mRippleAnimatorSet.start()
    }


    fun stopRecordView() {
        Log.d(TAG, "stopRecordView")
        iv_player.setImageResource(R.drawable.ic_recorder_enable)
        mRecording = false
        // The isInitialized check avoids UninitializedPropertyAccessException when no ripple has
        // ever been built.
        if (::mRippleAnimatorSet.isInitialized && mRippleAnimatorSet.isRunning) {
            mRippleAnimatorSet.cancel()
        }
    }


    // Listeners are removed before cancel, so the end listener neither hides the ripples nor
    // schedules another pass; mRecording is left as it is.
    fun release() {
        if (::mRippleAnimatorSet.isInitialized && mRippleAnimatorSet.isRunning) {
            mRippleAnimatorSet.removeAllListeners()
            mRippleAnimatorSet.cancel()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-registers after a reattach, because onDetachedFromWindow removed the listener.
        SingEngineManager.get().addOnResultListener(mListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering first means a detached view gets no further stop or cancel callbacks;
        // release then halts a running ripple.
        SingEngineManager.get().removeOnResultListener(mListener)
        release()
    }


    // Supplied by the host through setupRecord: canRecord is checked on each click, and
    // onClickRecorder runs just before a recording starts.
    interface OnRecordChceker {

        fun canRecord(): Boolean

        fun onClickRecorder()
    }
}
