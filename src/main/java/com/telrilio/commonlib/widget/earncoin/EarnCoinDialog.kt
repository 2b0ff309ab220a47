/*
 * Shows a full-screen coin reward in two timed phases. On view creation the earn-coin Lottie
 * plays, and a main-thread coroutine reveals the "+N" amount, pauses the animation and starts an
 * eight-second countdown on the confirm button. Tapping close or confirm, or the countdown
 * reaching zero, all go through handleFirstPartAnimFinish. That method cancels the first
 * coroutine, resumes the coin animation and launches the second phase, which jumps the coin to
 * frame 110, slides it toward a target point, then plays the spark and dismisses the dialog. Both
 * jobs are kept in fields so onDestroyView can cancel them.
 */
package com.telrilio.commonlib.widget.earncoin

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ScreenUtils
import com.telrilio.commonlib.R
import com.telrilio.commonlib.widget.dialogfragment.FullScreenDialogFragment
import com.telrilio.commonlib.widget.font.BoldTextView
import com.melmemex.utils.changeVisible
import com.melmemex.utils.switchVisible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EarnCoinDialog : FullScreenDialogFragment() {

    /**
     * Shown as "+N". It is written to the saved state under "coin_num" so it survives recreation.
     */
    var mCoinNum:Int = 0
    /**
     * First-phase job (reveal and countdown); cancelled once phase one ends.
     */
    private var job:Job? = null
    /**
     * Second-phase job (fly-out, spark, dismiss).
     */
    private var nextAnimJob:Job? = null


    override fun getLayoutId(): Int = R.layout.comm_dialog_earn_coin

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores the amount after recreation; if the key is absent, the current value is kept.
        savedInstanceState?.let { mCoinNum = it.getInt("coin_num", mCoinNum) }

        // Each "?: return" stops setup here when the layout lacks that view, so the later
        // listeners and the timed coroutine are never started.
        requireView().findViewById<BoldTextView>(R.id.comm_tv_coin_number)?: return
        requireView()?.findViewById<BoldTextView>(R.id.comm_tv_coin_number)?.run {
            switchVisible(this, false)
        }
        requireView()?.findViewById<BoldTextView>(R.id.comm_tv_coin_number)?.run {
            text = "+$mCoinNum"
        }

        //spark view
        requireView().findViewById<LottieAnimationView?>(R.id.comm_lav_spark)?: return
        requireView().findViewById<LottieAnimationView?>(R.id.comm_lav_spark)?.run {
            switchVisible(this, false)
        }
        adjustSparkViewLocation()

        requireView().findViewById<LottieAnimationView>(R.id.comm_lav_earn_coin)?: return
        requireView()?.findViewById<LottieAnimationView>(R.id.comm_lav_earn_coin)?.run {
            playAnimation()
        }


        requireView()?.findViewById<ImageView>(R.id.comm_iv_close)?.run {
            // Close and confirm end phase one the same way: undim the window, then start phase
            // two.
            setOnClickListener {
                makeBackgroundTransparent()
                handleFirstPartAnimFinish()
            }
        }

        requireView()?.findViewById<Button>(R.id.comm_btn_confirm)?.run {
            setOnClickListener {
                makeBackgroundTransparent()
                handleFirstPartAnimFinish()
            }
        }

        // Timeline: the number is switched on at 1416 ms, then at 1700 ms the animation is paused
        // and the buttons are switched on, followed by the countdown. It runs on Main because it
        // touches views.
        job = GlobalScope.launch(Dispatchers.Main) {
            delay(1416)
            requireView().findViewById<BoldTextView>(R.id.comm_tv_coin_number)?: return@launch
            requireView().findViewById<BoldTextView>(R.id.comm_tv_coin_number)?.run {
                 switchVisible(this, true)
            }

            delay(284)
            requireView()?.findViewById<LottieAnimationView>(R.id.comm_lav_earn_coin)?.run {
                pauseAnimation()
            }

            requireView()?.findViewById<ImageView>(R.id.comm_iv_close)?.run {
                changeVisible(this, true)
            }

            requireView()?.findViewById<Button>(R.id.comm_btn_confirm)?.run {
                changeVisible(this, true)
            }
            updateConfirmTxtSeconds(8)
        }
    }


    /**
     * For 8 the button is labelled 8 down to 1, one second each, and at 0 phase one ends, so
     * auto-close comes startNum seconds after the buttons appear.
     */
    private suspend fun updateConfirmTxtSeconds(startNum: Int) {
        (startNum downTo 0).forEach { secondNum ->
            if (secondNum == 0) {
                makeBackgroundTransparent()
                handleFirstPartAnimFinish()
            } else {
                updateConfirmTxt(secondNum)
                delay(1000)
            }
        }
    }

    private fun updateConfirmTxt(secondNum: Int) {
        requireView()?.findViewById<Button>(R.id.comm_btn_confirm)?.run {
            text = "开心收下($secondNum)"
        }
    }

    /**
     * Single exit from phase one. Resuming the paused coin animation comes before startNextAnim
     * moves it to frame 110. The countdown job is cancelled in a separate coroutine because
     * cancelAndJoin suspends and this method does not.
     */
    private fun handleFirstPartAnimFinish() {
        requireView().findViewById<ImageView>(R.id.comm_iv_close)?.run {
            changeVisible(this, false)
        }

        requireView().findViewById<Button>(R.id.comm_btn_confirm)?.run {
            changeVisible(this, false)
        }

        requireView()?.findViewById<LottieAnimationView>(R.id.comm_lav_earn_coin)?.run {
            resumeAnimation()
        }

        GlobalScope.launch {
            cancelTask()
        }
        startNextAnim()
    }

    /**
     * Cancels the first-phase job and suspends until it has completed.
     */
    private suspend fun cancelTask() {
        job?.cancelAndJoin()
    }

    /**
     * The translation lasts 1500 ms, matching the first delay, so the coin is switched off as it
     * reaches the target and the spark is switched on there. The spark is cancelled and then
     * played again, and the dialog closes 1000 ms later. dismissAllowingStateLoss does not throw
     * if state was already saved.
     */
    private fun startNextAnim() {
        nextAnimJob = GlobalScope.launch(Dispatchers.Main) {
            requireView() .findViewById<LottieAnimationView>(R.id.comm_lav_earn_coin).setFrame(110)
            val it = requireView() .findViewById<LottieAnimationView>(R.id.comm_lav_earn_coin)
            startTranslateAnim(it)
            requireView() .findViewById<BoldTextView>(R.id.comm_tv_coin_number)?: return@launch
            requireView() .findViewById<BoldTextView>(R.id.comm_tv_coin_number)?.run {
                switchVisible(this, false)
            }
            delay(1500)
            requireView() .findViewById<LottieAnimationView>(R.id.comm_lav_earn_coin)?: return@launch
            requireView() .findViewById<LottieAnimationView>(R.id.comm_lav_earn_coin).run {
                switchVisible(this, false)
            }

            requireView() .findViewById<LottieAnimationView>(R.id.comm_lav_spark)?: return@launch
            requireView() .findViewById<LottieAnimationView>(R.id.comm_lav_spark)?.run {
                switchVisible(this, true)
            }

            requireView() .findViewById<LottieAnimationView>(R.id.comm_lav_spark)?: return@launch
            requireView() .findViewById<LottieAnimationView>(R.id.comm_lav_spark)?.run {
                cancelAnimation()
            }

            requireView() .findViewById<LottieAnimationView>(R.id.comm_lav_spark)?: return@launch
            requireView().findViewById<LottieAnimationView>(R.id.comm_lav_spark)?.run {
                playAnimation()
            }
            delay(1000)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Call before the view is created, since the text is set only once, in onViewCreated.
     */
    fun setCoinNum(coinNum: Int) {
        mCoinNum = coinNum
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("coin_num", mCoinNum)
    }

    /**
     * Cancels both jobs before the view is released, because their later steps call requireView,
     * which throws once the view is gone.
     */
    override fun onDestroyView() {
        job?.cancel()
        nextAnimJob?.cancel()
        super.onDestroyView()
    }


    /**
     * 调整金色粒子（merge后） View的位置，从而使spark_lav 的动画正好在金币处执行
     */
    private fun adjustSparkViewLocation() {
        // Square spark area a quarter of the screen width, anchored bottom-right with a
        // quarter-width end margin. On a 1080 px wide screen it is 270 px, spans x 540–810 and is
        // centred at 675.
        val param = FrameLayout.LayoutParams(ScreenUtils.getScreenWidth() / 4, ScreenUtils.getScreenWidth() / 4)
        param.gravity = Gravity.BOTTOM or Gravity.RIGHT
        param.marginEnd = ScreenUtils.getScreenWidth() / 4
        val sparkView = requireView().findViewById<LottieAnimationView>(R.id.comm_lav_spark)
        sparkView?.layoutParams = param
    }


    private fun startTranslateAnim(view: View) {
        // 1000 × 1.5 gives 1500 ms, the same as delay(1500) in startNextAnim.
        val ratio = 1.5f
        val translationX = ObjectAnimator.ofFloat(view, "translationX", 0f, getTargetXOffset())
        val translationY = ObjectAnimator.ofFloat(view, "translationY", 0f, getTargetYOffset())
        val set = AnimatorSet()
        set.playTogether(translationX, translationY)
        set.duration = (1000 * ratio).toLong()
        set.start()
    }


    private fun getTargetXOffset(): Float {
        // Integer maths: width/2 − (width/8)·3. For 1080 px this is 540 − 405 = 135 px to the
        // right, the gap between the screen centre and the spark centre of 675.
        var xOffset = ScreenUtils.getScreenWidth() / 2 - ScreenUtils.getScreenWidth() / 8 * 3
        return xOffset.toFloat()
    }

    private fun getTargetYOffset(): Float {
        // Point four fifths of the tab height above the screen bottom, using the dimension in
        // pixels.
        val yOffset = ScreenUtils.getScreenHeight() - resources.getDimension(R.dimen.comm_bottom_tab_height) * 4 / 5 //Bottom Tab 中心点的位置
        val tt = ScreenUtils.getScreenHeight() / 2
        // Distance down from the screen's vertical middle, plus the coin top margin. For example,
        // height 2000, tab 150, margin 20: 2000 − 120 + 20 − 1000 = 900 px.
        return (yOffset + resources.getDimension(R.dimen.comm_coin_margin_top)) - tt
    }

    private fun makeBackgroundTransparent() {
        //背景颜色处理
        val layoutParams: WindowManager.LayoutParams? = dialog?.window?.attributes
        // Edits to the attributes object take effect only once it is passed back to the window,
        // hence the reassignment.
        layoutParams?.run {
            dimAmount = 0.0f
            dialog?.window?.attributes = this
        }
    }

    companion object {
        const val TAG: String = "ChooseClassDialog"

        /**
         * Returns a fresh dialog; set the coin amount on it before showing.
         */
        fun newInstance() = EarnCoinDialog()
    }
}
