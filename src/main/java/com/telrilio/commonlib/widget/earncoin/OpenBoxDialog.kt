/*
 * Shows a full-screen dialog that plays a box-opening Lottie animation picked by box index,
 * reveals the coin amount, then collects the reward. onViewCreated starts the first animation and
 * a main-thread coroutine. After 1416 + 284 = 1700 ms, that coroutine pauses the animation, shows
 * the close and confirm buttons and runs an 8-second countdown. A click on either button, or the
 * countdown reaching zero, goes through handleFirstPartAnimFinish. That method hides the buttons,
 * cancels the first coroutine and starts a second one, which moves the box toward a bottom target,
 * plays a spark animation and dismisses the dialog. Box index and coin count are set before
 * showing and survive recreation through the saved state bundle.
 */
package com.telrilio.commonlib.widget.earncoin

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.View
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

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OpenBoxDialog : FullScreenDialogFragment() {

	var mCoinNum: Int = 0
	/**
	 * getAnimSource uses this value to choose the asset pair: 0, 1 and 2 pick their own assets,
	 * and any other value falls to the last branch.
	 */
	private var mBoxIndex = 0
	/**
	 * job runs the reveal and countdown, and nextJob runs the closing sequence; onDestroyView
	 * cancels both.
	 */
	private var job: Job? = null
	private var nextJob: Job? = null

	override fun getLayoutId(): Int {
		return R.layout.comm_dialog_open_box
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Values from a saved bundle override whatever setCoinInfo stored, so the box and amount
		// are kept after recreation.
		savedInstanceState?.let {
			mBoxIndex = it.getInt("box_index", mBoxIndex)
			mCoinNum = it.getInt("coin_num", mCoinNum)
		}

		requireView().findViewById<BoldTextView>(R.id.comm_tv_coin_number)?.let {
			switchVisible(it, false)
		} ?: return
		requireView().findViewById<BoldTextView>(R.id.comm_tv_coin_number)?.text = "+$mCoinNum"
		requireView().findViewById<LottieAnimationView>(R.id.comm_lav_spark)?.let {
			switchVisible(it, false)
		} ?: return

		adjustSparkViewLocation()

		// Element 0 is the image folder and element 1 the JSON file, and the folder is set before
		// the animation is loaded.
		val animSource = getAnimSource(mBoxIndex)
		requireView().findViewById<LottieAnimationView>(R.id.comm_lav_earn_coin)
			?.setImageAssetsFolder(animSource[0])
		requireView().findViewById<LottieAnimationView>(R.id.comm_lav_earn_coin)
			?.setAnimation(animSource[1])
		requireView().findViewById<LottieAnimationView>(R.id.comm_lav_earn_coin)?.playAnimation() ?: return

		requireView().findViewById<ImageView>(R.id.comm_iv_close)?.setOnClickListener {
			makeBackgroundTransparent()
			handleFirstPartAnimFinish()
		}
		requireView().findViewById<Button>(R.id.comm_btn_confirm)?.setOnClickListener {
			makeBackgroundTransparent()
			handleFirstPartAnimFinish()
		}

		// This runs on Main because every step touches views; the two delays total 1700 ms before
		// the animation pauses and the buttons appear.
		job = GlobalScope.launch(Dispatchers.Main) {
			delay(1416)
			requireView().findViewById<BoldTextView>(R.id.comm_tv_coin_number)?.let {
				switchVisible(it, true)
			} ?: return@launch
			delay(284)
			requireView().findViewById<LottieAnimationView>(R.id.comm_lav_earn_coin)?.pauseAnimation()
			requireView().findViewById<ImageView>(R.id.comm_iv_close)?.changeVisible(true)
			requireView().findViewById<Button>(R.id.comm_btn_confirm)?.changeVisible(true)

			updateConfirmTxtSeconds(8)
		}
	}

	/**
	 * 倒计时更新确认按钮文字，结束时自动收下
	 */
	private suspend fun updateConfirmTxtSeconds(startNum: Int) {
		// With startNum 8 the button counts from 8 down to 1, one second each, and at i == 0 the
		// reward is collected with no further delay.
		for (i in startNum downTo 0) {
			if (i == 0) {
				makeBackgroundTransparent()
				handleFirstPartAnimFinish()
			} else {
				updateConfirmTxt(i)
				delay(1000)
			}
		}
	}

	private fun updateConfirmTxt(seconds: Int) {
		requireView().findViewById<Button>(R.id.comm_btn_confirm)?.text =
			"开心收下($seconds)"
	}

	/**
	 * Both buttons and the end of the countdown call this. Resuming the paused animation continues
	 * the opening, and cancelling job stops the countdown so it cannot trigger this a second time.
	 */
	private fun handleFirstPartAnimFinish() {
		requireView().findViewById<ImageView>(R.id.comm_iv_close)?.changeVisible(false)
		requireView().findViewById<Button>(R.id.comm_btn_confirm)?.changeVisible(false)
		requireView().findViewById<LottieAnimationView>(R.id.comm_lav_earn_coin)?.resumeAnimation()
		GlobalScope.launch { cancelTask() }
		startNextAnim()
	}

	private suspend fun cancelTask() {
		job?.cancelAndJoin()
	}

	private fun startNextAnim() {
		// This jumps the box animation to frame 110 and starts the 1500 ms move. It then waits the
		// same 1500 ms so the box is hidden as it arrives, and the spark plays for 1000 ms before
		// dismissal.
		nextJob = GlobalScope.launch(Dispatchers.Main) {
			requireView().findViewById<LottieAnimationView>(R.id.comm_lav_earn_coin)?.setFrame(110)
			startTranslateAnim(requireView().findViewById(R.id.comm_lav_earn_coin))
			requireView().findViewById<BoldTextView>(R.id.comm_tv_coin_number)?.let {
				switchVisible(it, false)
			} ?: return@launch
			delay(1500)
			requireView().findViewById<LottieAnimationView>(R.id.comm_lav_earn_coin)?.let {
				switchVisible(it, false)
			} ?: return@launch
			requireView().findViewById<LottieAnimationView>(R.id.comm_lav_spark)?.let {
				switchVisible(it, true)
				it.cancelAnimation()
				it.playAnimation()
			} ?: return@launch
			delay(1000)
			dismissAllowingStateLoss()
		}
	}

	/**
	 * Cancelling here stops pending delays from calling requireView after the view is gone.
	 */
	override fun onDestroyView() {
		job?.cancel()
		nextJob?.cancel()
		super.onDestroyView()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putInt("box_index", mBoxIndex)
		outState.putInt("coin_num", mCoinNum)
	}

	fun setCoinNum(num: Int) {
		mCoinNum = num
	}

	fun setCoinInfo(boxIndex: Int, num: Int) {
		mBoxIndex = boxIndex
		mCoinNum = num
	}

	/**
	 * The spark is a square one quarter of the screen width, anchored bottom-right with an equal
	 * end margin; at 1080 px wide it is 270 px square and sits 270 px from the end edge.
	 */
	private fun adjustSparkViewLocation() {
		val lp = FrameLayout.LayoutParams(
			ScreenUtils.getScreenWidth() / 4,
			ScreenUtils.getScreenWidth() / 4
		)
		lp.gravity = Gravity.BOTTOM or Gravity.RIGHT
		lp.setMarginEnd(ScreenUtils.getScreenWidth() / 4)
		requireView().findViewById<LottieAnimationView>(R.id.comm_lav_spark)?.layoutParams = lp
	}

	private fun startTranslateAnim(view: View) {
		val animX = ObjectAnimator.ofFloat(view, "translationX", 0F, getTargetXOffset())
		val animY = ObjectAnimator.ofFloat(view, "translationY", 0F, getTargetYOffset())
		val animatorSet = AnimatorSet()
		animatorSet.playTogether(animX, animY)
		animatorSet.duration = 1500
		animatorSet.start()
	}

	/**
	 * 获取动画结束时，需要在X轴移动的位移
	 */
	private fun getTargetXOffset(): Float {
		// Integer division happens before the subtraction: at 1080 px this gives 540 - 135 * 3 =
		// 135 px to the right.
		return (ScreenUtils.getScreenWidth() / 2 - ScreenUtils.getScreenWidth() / 8 * 3).toFloat()
	}

	/**
	 * 获取动画结束时，需要在Y轴移动的位移
	 */
	private fun getTargetYOffset(): Float {
		val halfScreenHeight = ScreenUtils.getScreenHeight() / 2
		// Multiplication binds first, so only the tab height is scaled by 4/5: with height 1920,
		// tab 150 and margin 30 the result is 1920 - 120 + 30 - 960 = 870 px down.
		return ScreenUtils.getScreenHeight() - resources.getDimension(R.dimen.comm_bottom_tab_height) * 4F / 5F +
				resources.getDimension(R.dimen.comm_coin_margin_top) - halfScreenHeight
	}

	private fun makeBackgroundTransparent() {
		// Assigning the attributes back makes the window apply the zero dim amount, which removes
		// the darkened backdrop behind the dialog.
		val window = dialog?.window?.attributes
		if (window != null) {
			window.dimAmount = 0F
			dialog?.window?.attributes = window
		}
	}

	private fun getAnimSource(boxIndex: Int): Array<String> {
		return when (boxIndex) {
			0 -> {
				arrayOf(
					"lottie/box_open_copper/images",
					"lottie/box_open_copper/data.json"
				)
			}
			1 -> {
				arrayOf(
					"lottie/box_open_silver/images",
					"lottie/box_open_silver/data.json"
				);
			}
			2 -> {
				arrayOf(
					"lottie/box_open_red/images",
					"lottie/box_open_red/data.json"
				)
			}
			else -> {
				arrayOf(
					"lottie/box_open_purple/images",
					"lottie/box_open_purple/data.json"
				)
			}
		}
	}

	companion object {
		const val TAG = "ChooseClassDialog"

		fun newInstance(): OpenBoxDialog {
			return OpenBoxDialog()
		}
	}
}
