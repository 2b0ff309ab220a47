/*
 * Taps each task on the lesson home and checks which Activity the tap asks for, then checks that a
 * locked task asks for none.
 */
package com.telrilio.parent.university

import com.telrilio.parent.AppDriver.app
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.module.university.ClassPreTaskListAcivity
import com.telrilio.parent.module.university.PdfPreviewActivity
import com.telrilio.parent.module.university.VideoUploadActivity
import com.telrilio.parent.module.university.audio.PlayActivity2
import com.telrilio.parent.module.university.roleplay.RolePlayActivity
import com.telrilio.parent.university.UniversityDriver.tapTask
import com.telrilio.parent.university.UniversityDriver.tasks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Task rules on the lesson home: the screen each mode opens, and locks. */
@RunWith(AppTestRunner::class)
class TaskModeAndLockTest {
    @Test
    fun eachOpenTaskOpensTheScreenOfItsModeAndALockedOneNothing() {
        val main = UniversityDriver.openLessonHome()
        // Both pre-class material modes open the same list screen, and extensive practice and
        // shadowing share PlayActivity2.
        val screens = mapOf("KNOWLEDGE_SUMMARIES" to PdfPreviewActivity::class, "PREP_MATERIAL_ACTIVATION" to ClassPreTaskListAcivity::class,
            "PREP_MATERIAL_INPUT" to ClassPreTaskListAcivity::class, "EXTENSIVE_PRACTICE" to PlayActivity2::class,
            "SHADOWING_EXERCISE" to PlayActivity2::class, "ROLE_PLAY" to RolePlayActivity::class, "VIDEO_UPLOAD" to VideoUploadActivity::class)
        for ((mode, screen) in screens) {
            tapTask(main, mode)
            // nextStartedActivity takes each intent out of the queue, so every check sees only the
            // tap just made; the mode serves as the failure message.
            assertEquals(mode, screen.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        }
        // The mind map opens once shadowing is done; its item is greyed meanwhile.
        assertFalse(tasks(main).data.single { it.mode == "PRACTICE_MIND_MAP" }.isUnLock)
        tapTask(main, "PRACTICE_MIND_MAP")
        // Null means the locked row's tap started nothing, since every earlier intent has already
        // been taken from the queue.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
