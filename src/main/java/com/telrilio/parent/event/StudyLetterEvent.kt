package com.telrilio.parent.event

/**
 *      学习信件已读通知
 */
class StudyLetterEvent
