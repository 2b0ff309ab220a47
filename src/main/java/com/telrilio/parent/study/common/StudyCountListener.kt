/*
 * Callback that reports the completed study count together with its target count.
 */
package com.telrilio.parent.study.common

interface StudyCountListener {
    fun onStudyCountChange(studyCount: Int, targetCount: Int)
}
