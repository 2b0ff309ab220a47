package com.telrilio.parent.event

/**
 *      练习暂停/恢复通知
 */
class LessonSuspendEvent(val suspend: Boolean)
