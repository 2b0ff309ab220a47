package com.telrilio.commonlib.study

/**
 *  description : 处理目标和进度基类
 */
interface ProcessInfo {

    /**
     * 总的时长
     */
    val targetDurationSecond: Long

    /**
     * Milliseconds derived from targetDurationSecond, e.g. 90 s gives 90000. isDurationTaskFinish
     * compares this with uploadDurationMillis, and equal values count as finished.
     */
    val targetDurationMillis: Long
        get() = targetDurationSecond * 1000

    /**
     * 上传的时长
     */
    val uploadDurationSecond: Long

    /**
     * Uses the same seconds-to-milliseconds scaling as the target, so both sides of the finish
     * check are in one unit.
     */
    val uploadDurationMillis: Long
        get() = uploadDurationSecond * 1000

    /**
     * 总的次数
     */
    val targetCount: Int

    /**
     * 上传的次数
     */
    val uploadCount: Int

    /**
     * 是否次数任务
     */
    val isCountTask: Boolean

    /**
     * 次数任务进度是否完成
     */
    val isCountTaskFinish: Boolean
        get() = uploadCount >= targetCount

    /**
     * 是否时长任务
     */
    val isDurationTask: Boolean

    /**
     * 时长任务进度是否完成
     */
    val isDurationTaskFinish: Boolean
        get() = uploadDurationMillis >= targetDurationMillis

    /**
     * 次数、时长任务进度是否完成
     */
    val isTaskFinish: Boolean
        get() = if (isCountTask) isCountTaskFinish else if (isDurationTask) isDurationTaskFinish else false

    /**
     * 一次完成的进度
     */
    val taskOnceProcessTarget: Long
        get() = 0L

    /**
     * 全部完成的进度
     */
    val taskWholeProcessTarget: Long
        get() = 0L
}
