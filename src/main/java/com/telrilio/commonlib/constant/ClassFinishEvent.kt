/*
 * Wraps one read-only LessonInfo; instances carry no other state.
 */
package com.telrilio.commonlib.constant

import com.telrilio.commonlib.bean.LessonInfo

class ClassFinishEvent(val lessonInfo: LessonInfo)
