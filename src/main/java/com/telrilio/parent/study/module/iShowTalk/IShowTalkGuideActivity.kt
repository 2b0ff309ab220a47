/*
 * Runs a pre-lesson guide screen: once permissions for audio recording, camera and storage are
 * held, it plays a raw guide track, types a welcome message character by character while the track
 * plays, and then runs a spoken countdown. When the countdown finishes, or the skip button is
 * tapped, it opens the main talk page, passing on the task parameters from this activity's intent.
 * The player is only created after the permission check succeeds, and the countdown timer only
 * after the track completes, so both are nullable and every use is null-safe. Lifecycle hooks
 * pause and resume both in step, and onDestroy cancels and releases them.
 */
package com.telrilio.parent.study.module.iShowTalk

import com.alibaba.android.arouter.facade.annotation.Route
import com.telrilio.commonlib.constant.RouterUrl
import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.telrilio.commonlib.player.Media
import com.telrilio.commonlib.player.PlayCallBack
import com.telrilio.commonlib.player.SimplePlayer
import com.telrilio.parent.study.R
import com.telrilio.parent.study.base.StudyBaseActivity
import com.telrilio.parent.study.common.TaskParamProvider
import com.melmemex.statusbar.StatusBarCompat
import com.melmemex.utils.BaseCountDownTimer
import com.melmemex.utils.SystemUIUtils
import com.melmemex.utils.addStatusBarView
import com.melmemex.utils.antiShakeClick
import com.melmemex.utils.changeVisible
import com.melmemex.utils.ringtone.RingToneManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 小朋友与外教间的对话辅导页（课前准备页）
 */
@Route(path = RouterUrl.STUDY_TASK_ISHOW_TALK_GUIDE)
class IShowTalkGuideActivity : StudyBaseActivity(), TaskParamProvider {

    companion object {
        /**
         * The timer's total length in milliseconds; with one-second ticks, the displayed number is
         * derived by integer division, so 4100 reads as 4 and shows 3 once one is subtracted in
         * onStart.
         */
        private const val COUNT_DOWN_DURATION = 4100L
        private const val COUNT_DOWN_INTERVAL = 1000L
        const val REQUEST_RECORD = 100
        val RECORD_PERMISSION = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

    }

    private var mCountDownTimer: BaseCountDownTimer? = null
    private var mSimplePlayer: SimplePlayer? = null
    private lateinit var mTranslateAnimations: Animation
    /**
     * Captured in onStop, so onResume only restarts a track that was actually playing, not one
     * that had finished or never started.
     */
    private var isGuideMusicPlaying = false
    private var mCountdownTime = COUNT_DOWN_DURATION
    /**
     * Handle for the welcome-text coroutine, kept so it can be cancelled before a restart or
     * before leaving the page.
     */
    private var mWelcomeJob: Job? = null

    @SuppressLint("WakelockTimeout")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake through playback and the countdown, which need no touch input.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.study_talk_activity_guide)
        findViewById<LinearLayout>(R.id.study_ll_container_guide).addStatusBarView()
        // Paired with releaseAudioFocus in onDestroy.
        requestAudioFocus()
        findViewById<ImageView>(R.id.study_talk_iv_back).antiShakeClick {
            onBackPressed()
        }
        findViewById<TextView>(R.id.study_talk_tv_jump_over).antiShakeClick(1000) {
            jumpToNextPager()
        }
        initAnimations()
    }

    override fun initStateBar() {
        super.initStateBar()
        SystemUIUtils.setLayoutFullScreen(this)
        StatusBarCompat.setStatusBarDarkMode(this, false)
        StatusBarCompat.setStatusBarColor(this, 0)
    }


    override fun onResume() {
        super.onResume()
        if (isGuideMusicPlaying) {
            mSimplePlayer?.play()
        }
        resumeCountDown()
    }

    override fun onCreateOnLazyLoad() {
        makeSureRecordPermissionsGranted()
    }

    override fun onStop() {
        super.onStop()
        // Read before pause(), because pausing would make isPlaying() report false.
        isGuideMusicPlaying = mSimplePlayer?.isPlaying() ?: false
        mSimplePlayer?.pause()
        pauseCountDown()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer here stops a late onFinish from navigating after the activity is
        // gone.
        stopCountdown()
        mSimplePlayer?.stop(false)
        mSimplePlayer?.release()
        mSimplePlayer = null
        releaseAudioFocus()
    }

    override fun onBackPressed() {
        // Stops the countdown first so its onFinish cannot open the next page after the user has
        // backed out.
        stopCountdown()
        super.onBackPressed()
    }

    /**
     * 多媒体的权限请求
     */
    @AfterPermissionGranted(REQUEST_RECORD)
    fun makeSureRecordPermissionsGranted() {
        // When all permissions are missing or some are denied, a request is shown; the
        // AfterPermissionGranted annotation makes EasyPermissions call this method again once they
        // are all granted, which then takes the play branch.
        if (EasyPermissions.hasPermissions(this, *RECORD_PERMISSION)) {
            //playGuideMusic again
            playGuideMusic()
        } else {
            EasyPermissions.requestPermissions(
                this, getString(R.string.study_permissions_record),
                REQUEST_RECORD, *RECORD_PERMISSION
            )
        }
    }

    private fun initAnimations() {
        mTranslateAnimations = AnimationUtils.loadAnimation(
            this,
            R.anim.study_text_out_fading_in_immediate
        )
    }

    /**
     * play the guide music
     */
    private fun playGuideMusic() {
        // Reuses an existing player, since this method can run a second time after a permission
        // grant.
        mSimplePlayer = mSimplePlayer ?: SimplePlayer(this)
        mSimplePlayer?.apply {
            setDataSource(Media.fromRaw(R.raw.study_talk_guide_pre_music))
            prepareDataSource(true)
            setLooping(false)
            // Playback drives the rest of the page: its start triggers the welcome text, and its
            // completion starts the countdown.
            setPlayCallBack(object : PlayCallBack{
                override fun onComplete() {
                    startCountdown()
                }

                override fun onError(position: Int, exception: Exception) {
                    mSimplePlayer?.reset()
                }

                override fun onPlayEnd(position: Int, media: Media) {
                }

                override fun onPlayStart(position: Int, media: Media) {
                    showWelcomeWordsWithAnim()
                }
            })
        }
    }

    /**
     * start the CountDownTimer
     */
    private fun startCountdown() {
        // Reuses an existing timer instead of creating a second one, but start() is still called
        // on it.
        mCountDownTimer = mCountDownTimer ?: object : BaseCountDownTimer(
            COUNT_DOWN_DURATION,
            COUNT_DOWN_INTERVAL
        ) {

            override fun onStart(startTimeUntilFinish: Long) {
                mCountdownTime = startTimeUntilFinish
                findViewById<TextView>(R.id.study_talk_tv_count_down_num).text =
                    (mCountdownTime / 1000 - 1).toString()

            }

            override fun onTick(millisUntilFinished: Long) {
                mCountdownTime = millisUntilFinished
                // A zero remaining time is left to onFinish, which handles navigation.
                if (millisUntilFinished == 0L) {
                    return
                }
                // Example: a tick at 3100 ms gives 2100 > 0, so a tone plays and 2100/1000 = 2 is
                // shown; once the remainder after subtracting one interval is no longer positive,
                // the number is hidden and the "go" image is shown instead.
                if (mCountdownTime - COUNT_DOWN_INTERVAL > 0) {
                    //change the num & play one voice
                    RingToneManager.getInstance().play(301)
                    updateCountTimeTxt(mCountdownTime - COUNT_DOWN_INTERVAL)
                } else {
                    //show the go & play another voice
                    RingToneManager.getInstance().play(302)
                    findViewById<ImageView>(R.id.study_talk_iv_go).changeVisible(true)
                    findViewById<TextView>(R.id.study_talk_tv_count_down_num).changeVisible(false)
                }
            }

            override fun onFinish() {
                jumpToNextPager()
            }

            override fun onCancel() {
            }
        }
        mCountDownTimer?.start()
    }

    private fun pauseCountDown() {
        mCountDownTimer?.pause()
    }

    private fun resumeCountDown() {
        mCountDownTimer?.resume()
    }

    private fun stopCountdown() {
        mCountDownTimer?.cancel()
    }

    /**
     * update count time num
     */
    private fun updateCountTimeTxt(num: Long) {
        // Restores the number view and hides "go", so each tick starts from a consistent state.
        findViewById<ImageView>(R.id.study_talk_iv_go).changeVisible(false)
        findViewById<TextView>(R.id.study_talk_tv_count_down_num).changeVisible(true)
        findViewById<TextView>(R.id.study_talk_tv_count_down_num).text =
            (num / 1000).toString()
        findViewById<TextView>(R.id.study_talk_tv_count_down_num)?.startAnimation(
            mTranslateAnimations
        )
    }

    /**
     * jump to next pager
     */
    private fun jumpToNextPager() {
        // Cancels the text job, the player and the timer before navigating, so none of their
        // callbacks run against a finishing activity.
        mWelcomeJob?.cancel()
        mSimplePlayer?.stop(false)
        stopCountdown()
        mSimplePlayer?.release()
        // Forwards the task parameter and task list taken from this activity's own intent.
        ARouter.getInstance().build("/study/task/ishowtalk/main")
            .withParcelable("TaskParam", getHomeworkTaskParam(this.intent))
            .withParcelableArrayList("homeworkTaskList", getHomeworkTaskList(this.intent))
            .navigation()
        finish()
    }

    /******************************欢迎语的动画开始*****************************************************/
    private fun showWelcomeWordsWithAnim() {
        mWelcomeJob?.cancel()
        // GlobalScope is not tied to the activity's lifecycle, which is why this job is cancelled
        // explicitly before each relaunch and in jumpToNextPager.
        mWelcomeJob = GlobalScope.launch(Dispatchers.Main) {
            // Each delay comes before its character is added; the 19 steps add up to 6460 ms, and
            // "\n" starts a new line in the TextView.
            appendAnimTxt("小", 530)
            appendAnimTxt("朋", 260)
            appendAnimTxt("友", 260)
            appendAnimTxt("\n", 790)
            appendAnimTxt("请", 250)
            appendAnimTxt("准", 400)
            appendAnimTxt("备", 320)
            appendAnimTxt("好", 450)
            appendAnimTxt("\n", 650)
            appendAnimTxt("开", 240)
            appendAnimTxt("始", 220)
            appendAnimTxt("跟", 220)
            appendAnimTxt("外", 270)
            appendAnimTxt("教", 250)
            appendAnimTxt("闯", 430)
            appendAnimTxt("关", 250)
            appendAnimTxt("了", 300)
            appendAnimTxt("哦", 220)
            appendAnimTxt("~", 150)
        }
    }

    private suspend fun appendAnimTxt(txt: String, delayMills: Long) {
        // The current text is read before the delay and the character is appended after it, so the
        // line builds up one step at a time; the view is never cleared, so a relaunch appends
        // after any text already shown.
        val textContent =
            findViewById<TextView>(R.id.study_talk_tv_first_guide_line1).text
        delay(delayMills)
        findViewById<TextView>(R.id.study_talk_tv_first_guide_line1).text =
            textContent.toString() + txt
    }
    /******************************欢迎语的动画结束*****************************************************/
}
