/*
 * Feedback option label with a mutable checked state that starts unchecked.
 */
package com.telrilio.parent.module.exercise.bean

data class FeedbackType(val type: String, var isChecked: Boolean = false)
