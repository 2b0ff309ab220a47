/*
 * An event payload carrying one homework id as an Int.
 */
package com.telrilio.parent.study.constant

class TaskClickEvent(val homeworkId: Int)
