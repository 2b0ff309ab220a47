package com.telrilio.parent.event

/**
 *      更新进度通知
 */
class UpdateProgressEvent(val progress: Int)
