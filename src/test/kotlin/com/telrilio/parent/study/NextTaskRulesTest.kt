package com.telrilio.parent.study

import com.telrilio.commonlib.bean.TaskInfo
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.study.common.getNextStudyProcess
import com.telrilio.parent.study.common.isFinishByFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Which task the finish dialog and page offer next, and when a task counts as met. */
@RunWith(AppTestRunner::class)
class NextTaskRulesTest {
    private fun task(id: Int, done: Boolean = false, count: Int = 1, current: Int = 0) =
        TaskInfo(completedFlag = done, countFlag = true, count = count, currentCount = current, homeworkItemId = id, mode = "LISTENING")

    @Test
    fun nextIsTheFirstUnfinishedAfterTheCurrentThenWrapsByFlags() {
        val list = listOf(task(1), task(2), task(3, done = true), task(4))
        assertEquals(4, getNextStudyProcess(2, list)!!.homeworkItemId)
        // After the last one it goes back to the start, where a task whose count is met is skipped.
        val wrapped = listOf(task(1, current = 1), task(2), task(3, done = true))
        assertEquals(2, getNextStudyProcess(3, wrapped)!!.homeworkItemId)
        assertNull(getNextStudyProcess(2, listOf(task(1, current = 1), task(2, current = 1))))
        assertNull(getNextStudyProcess(9, list))
    }

    @Test
    fun countIsCheckedBeforeDuration() {
        assertTrue(isFinishByFlags(task(1, count = 3, current = 3)))
        assertFalse(isFinishByFlags(task(1, count = 3, current = 2)))
        assertTrue(isFinishByFlags(TaskInfo(durationFlag = true, duration = 30, currentDuration = 30, mode = "VIDEO")))
        assertFalse(isFinishByFlags(TaskInfo(mode = "VIDEO")))
    }
}
