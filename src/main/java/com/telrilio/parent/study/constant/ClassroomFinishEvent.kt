/*
 * Wraps one read-only ClassroomParam reference as an event payload.
 */
package com.telrilio.parent.study.constant

import com.telrilio.parent.study.classroom.ClassroomParam

class ClassroomFinishEvent(val param: ClassroomParam)
