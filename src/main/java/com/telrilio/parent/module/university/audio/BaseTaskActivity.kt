/*
 * Counts study seconds with a one-second Runnable on a main-looper Handler, adding each second to
 * an in-memory count and to the locally stored total for mTaskItemId. Counting begins at
 * startCountDown, which onCreate calls only for pages that check idleness, and it is stopped and
 * resumed by pauseCountDown, onStop/onStart and the touch-based idle check. Seconds not yet
 * reported are sent by uploadStudyDuration before the summary page, on restart and on destroy. The
 * summary page's result calls onTastRestart or finishes.
 */
package com.telrilio.parent.module.university.audio

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.result.contract.ActivityResultContracts
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.parent.module.university.StudySummaryActivity
import com.telrilio.parent.module.university.UniversityMainFragment
import com.telrilio.parent.module.university.bean.RecordSummaryParams
import com.telrilio.parent.module.university.getLocalStudyTime
import com.telrilio.parent.module.university.model.UniversityModel
import com.telrilio.parent.module.university.saveLocalStudyTime

/**
 * 大学任务页的基类: 计学习时长(秒, 当天的存本地), 空闲太久暂停计时, 离开时上报时长, 右上角关闭进学习小结
 */
abstract class BaseTaskActivity : BaseActivity() {

    /**
     * -1 when the extra is missing; then nothing is uploaded, but seconds are still counted and
     * stored locally.
     */
    val mTaskItemId by lazy { intent.getIntExtra(UniversityMainFragment.EXTRA_KEY_TASK_ITEM_ID, -1) }

    private val mHandler = Handler(Looper.getMainLooper())
    private var mStudySeconds = 0
    /**
     * Part of mStudySeconds already sent, so each upload sends only the difference.
     */
    private var mUploadedSeconds = 0
    private var mStarted = false
    private var mCounting = false
    private var mIdlePaused = false
    private var mStoppedWhileCounting = false
    private var mLastTouch = 0L

    private val mTick = object : Runnable {
        override fun run() {
            // A last touch at uptime 0 stops the tick at its first run after uptime 180000;
            // mIdlePaused lets the next touch resume it.
            if (needCheckIdle() && SystemClock.uptimeMillis() - mLastTouch > IDLE_MILLIS) {
                mCounting = false
                mIdlePaused = true
                return
            }
            mStudySeconds++
            saveLocalStudyTime(mTaskItemId, (getLocalStudyTime(mTaskItemId) ?: 0) + 1)
            mHandler.postDelayed(this, 1000)
        }
    }

    private val mSummaryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) onTastRestart() else finish()
    }

    /** 没有播放事件的页面, 以触摸判断是否在学习 */
    open fun needCheckIdle() = false

    /** 学习小结页选了重新开始 */
    open fun onTastRestart() {}

    open fun handleBeforeGotoSummary() {}

    open fun buildRecordSummaryParams(): RecordSummaryParams? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (needCheckIdle()) startCountDown()
    }

    fun startCountDown() {
        // The start count is sent once per page, on the first start only; restartCountDown keeps
        // mStarted true and so sends none.
        if (!mStarted && mTaskItemId >= 0) UniversityModel.uploadCount(1, mTaskItemId).subscribe({}, {})
        mStarted = true
        resumeCountDown()
    }

    fun pauseCountDown() {
        mCounting = false
        mHandler.removeCallbacks(mTick)
    }

    fun resumeCountDown() {
        mLastTouch = SystemClock.uptimeMillis()
        // Refreshed first, so the idle window restarts from now.
        if (!mStarted || mCounting) return
        mCounting = true
        mIdlePaused = false
        mHandler.postDelayed(mTick, 1000)
    }

    fun restartCountDown() {
        pauseCountDown()
        uploadStudyDuration()
        mStudySeconds = 0
        mUploadedSeconds = 0
        startCountDown()
    }

    fun gotoSummaryPage() {
        handleBeforeGotoSummary()
        pauseCountDown()
        uploadStudyDuration()
        val params = buildRecordSummaryParams()
        // Without params the page's own seconds are sent with record times -1, score 0 and
        // complete false, since null == false is false.
        mSummaryLauncher.launch(Intent(this, StudySummaryActivity::class.java)
            .putExtra(StudySummaryActivity.TASK_ITEM_ID, mTaskItemId)
            .putExtra(StudySummaryActivity.LISTEN_DURATION, params?.studyDuration ?: mStudySeconds)
            .putExtra(StudySummaryActivity.TASK_RECORD_TIMES, params?.recordTimes ?: -1)
            .putExtra(StudySummaryActivity.TASK_ITEM_AVERAGE_SCORE, params?.averageScore ?: 0f)
            .putExtra(StudySummaryActivity.TASK_ITEM_COMPLETE, params?.nothingRecord == false))
    }

    private fun uploadStudyDuration() {
        // Example: 90 counted and 60 sent gives 30; on failure the 30 are taken back off
        // mUploadedSeconds on the main thread, so the next upload resends them.
        val seconds = mStudySeconds - mUploadedSeconds
        if (mTaskItemId < 0 || seconds <= 0) return
        mUploadedSeconds = mStudySeconds
        UniversityModel.uploadDuration(seconds, mTaskItemId).subscribe({}, { mHandler.post { mUploadedSeconds -= seconds } })
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        mLastTouch = SystemClock.uptimeMillis()
        if (mIdlePaused) resumeCountDown()
        return super.dispatchTouchEvent(ev)
    }

    override fun onStart() {
        super.onStart()
        if (mStoppedWhileCounting) resumeCountDown()
        mStoppedWhileCounting = false
    }

    override fun onStop() {
        mStoppedWhileCounting = mCounting
        pauseCountDown()
        super.onStop()
    }

    override fun onDestroy() {
        pauseCountDown()
        uploadStudyDuration()
        super.onDestroy()
    }

    companion object {
        private const val IDLE_MILLIS = 3 * 60 * 1000L
    }
}
