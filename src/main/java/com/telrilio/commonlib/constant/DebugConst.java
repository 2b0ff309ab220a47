/*
 * Log tag strings for read-along and dialogue progress callback logs.
 */
package com.telrilio.commonlib.constant;

public interface DebugConst {
    /**
     * 跟读进度回调日志
     */
    String TAG_PROGRESS_REFRESH = "ProgressRefresh";
    /**
     * 对话进度回调日志
     */
    String TAG_TALK_PROGRESS_REFRESH = "TalkProgressRefresh";
}
