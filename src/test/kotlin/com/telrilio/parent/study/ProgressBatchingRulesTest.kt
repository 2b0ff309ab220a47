package com.telrilio.parent.study

import com.google.gson.Gson
import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.bean.TaskInfo
import com.telrilio.parent.AppDriver
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.study.common.StudyProgressManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** Watched time is kept locally and sent in whole seconds only once the target is crossed or 30 s have gathered. */
@RunWith(AppTestRunner::class)
class ProgressBatchingRulesTest {
    private fun uploads() = AppDriver.backend.log().count { it.startsWith("POST /student-api/homework/video/upload-duration") }

    @Test
    fun durationIsHeldUntilTheTargetIsCrossed() {
        AppDriver.logIn()
        StudyHome.finishEarlier(911)
        val info = Gson().fromJson(StudyHome.item(912).toString(), TaskInfo::class.java)
        val manager = StudyProgressManager(AppDriver.app, HomeworkTaskParam(901, "SEQUENCE", info, 5001, 301), arrayListOf(info), info)
        var ready = false
        MainScope().launch { manager.getTaskProgress(); ready = true }
        StudyHome.play { ready }
        manager.saveStudyDuration(10_000, false)
        manager.saveStudyDuration(10_000, false)
        manager.saveStudyDuration(10_500, false)
        // the target is met by one upload of the whole 30 s: the first 20 s were held back
        StudyHome.play { StudyHome.item(912).getBoolean("completedFlag") }
        assertEquals(1, uploads())
        assertEquals(30, StudyHome.item(912).getInt("currentDuration"))
    }
}
