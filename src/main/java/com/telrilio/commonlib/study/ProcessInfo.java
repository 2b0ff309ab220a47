/*
 * Compares a study task's target with what has been uploaded so far, for either a count task or a
 * duration task. Implementers give the targets and uploaded amounts, in whole seconds or counts,
 * and say which kind the task is. The default methods turn seconds into milliseconds and compare
 * the two.
 */
package com.telrilio.commonlib.study;

/**
 *  description : 处理目标和进度基类
 */
public interface ProcessInfo {

    /**
     * 总的时长
     */
    long getTargetDurationSecond();

    default long getTargetDurationMillis() {
        return getTargetDurationSecond() * 1000;
    }

    /**
     * 上传的时长
     */
    long getUploadDurationSecond();

    default long getUploadDurationMillis() {
        return getUploadDurationSecond() * 1000;
    }

    /**
     * 总的次数
     */
    int getTargetCount();

    /**
     * 上传的次数
     */
    int getUploadCount();

    /**
     * 是否次数任务
     */
    boolean isCountTask();

    /**
     * 次数任务进度是否完成
     */
    default boolean isCountTaskFinish() {
        return getUploadCount() >= getTargetCount();
    }

    /**
     * 是否时长任务
     */
    boolean isDurationTask();

    /**
     * 时长任务进度是否完成
     */
    default boolean isDurationTaskFinish() {
        return getUploadDurationMillis() >= getTargetDurationMillis();
    }

    /**
     * 次数、时长任务进度是否完成
     */
    default boolean isTaskFinish() {
        // Count is checked first, so a task flagged as both kinds is judged by count alone, and a
        // task of neither kind never finishes.
        return isCountTask() ? isCountTaskFinish() : isDurationTask() ? isDurationTaskFinish() : false;
    }

    /**
     * 一次完成的进度
     */
    default long getTaskOnceProcessTarget() {
        return 0L;
    }

    /**
     * 全部完成的进度
     */
    default long getTaskWholeProcessTarget() {
        return 0L;
    }
}
