package com.telrilio.parent.music.interfaces

/**
 * Reports the current playback progress together with the total duration on each call.
 */
interface ProgressCallback {
    /**
     * @param progress 当前的播放进度
     * @param duration 总时长
     */
    fun onProgress(progress: Long, duration: Long)
}
