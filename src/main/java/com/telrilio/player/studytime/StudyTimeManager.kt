/*
 * Turns player state changes into study-time reports. PLAYING starts the timer task; every other
 * state, an error or release stops it. onStart stamps a start time. Each tick and stop reports the
 * milliseconds since the last stamp to the listener, then restamps, so consecutive reports add up
 * without overlap.
 */
package com.telrilio.player.studytime

import com.telrilio.commonlib.log.LogUtil
import com.telrilio.player.PlayerEventListenerAdapter
import com.jiongbull.jlog.JLog

/**
 * Description: 学习时长管理器，开启目前为了计算课程的学习时长。
 */
class StudyTimeManager(private val studyTimeUpdateListener: StudyTimeUpdateListener? = null) : PlayerEventListenerAdapter() {

    private var timerTask: TimerTask? = null
    private var startTimeInfo: TimeInfo? = null

    init {
        initTimerTask()
    }

    override fun onPlayerStateChanged(playerState: String) {
        super.onPlayerStateChanged(playerState)
        when (playerState) {
            // 加载中，加载中的时间不算在学习时长以内。
            "BUFFERING" -> timerTask?.stop("加载中")
            "ENDED" -> {
                timerTask?.stop("播放完毕")
            }
            "PAUSE" -> {
                timerTask?.stop("播放暂停")
            }
            "PLAYING" -> {
                timerTask?.start()
            }
            else -> {
                timerTask?.stop("其它")
            }
        }
    }

    private fun initTimerTask() {
        timerTask = object : TimerTask() {
            override fun onTick() {
                super.onTick()
                JLog.i("TimerTask", "onTick")
                // 播放中定时上报一次已学习时长
                stopRecordTime("正在播放")
            }

            override fun onStart() {
                super.onStart()
                JLog.i("TimerTask", "onStart")
                startRecordTime()
            }

            override fun onStop(from: String) {
                super.onStop(from)
                JLog.i("TimerTask", "onStop:$from")
                stopRecordTime(from)

            }
        }
    }

    // 播放异常情况下也停止计时器。
    override fun onPlayerError(error: Exception) {
        super.onPlayerError(error)
        timerTask?.stop("播放失败")
    }

    private fun startRecordTime() {
        val timeInfo = TimeInfo(System.currentTimeMillis())
        startTimeInfo = timeInfo
        LogUtil.i("StudyDuration", "计时开始=${timeInfo.time}")
    }

    private fun stopRecordTime(from: String) {
        // With no start stamp nothing is reported, as for a stop before any start or a stop after
        // a pause.
        startTimeInfo?.let {
            val timeInfo = TimeInfo(System.currentTimeMillis())
            val duration = timeInfo.time - it.time
            if (from != "正在播放") {
                LogUtil.i("StudyDuration", "计时停止=${duration}毫秒 from=${from}")
            }
            // Ticks report with isEnd false; every stop reason reports true.
            var isEnd = false
            if (from != "正在播放") {
                isEnd = true
            }
            studyTimeUpdateListener?.onStudyTimeUpdate(duration, isEnd)
            // A pause clears the stamp, while other stops restamp, so BUFFERING then ENDED reports
            // both spans. Example: start at 1000, tick at 61000 reports 60000 with false, pause at
            // 70000 reports 9000 with true and clears the stamp.
            if (from != "播放暂停") {
                startTimeInfo = timeInfo
            } else {
                startTimeInfo = null
            }
        }
    }

    /**
     * After release the task is null, so later state changes do nothing.
     */
    fun release() {
        timerTask?.stop("播放完毕")
        timerTask = null
    }
}
