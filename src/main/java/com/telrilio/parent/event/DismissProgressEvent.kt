package com.telrilio.parent.event

/**
 *      关闭进度框通知
 */
class DismissProgressEvent
