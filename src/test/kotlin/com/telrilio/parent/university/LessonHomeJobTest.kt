/*
 * Walks the university lesson home through its menu and class switch. The first test checks the
 * lesson home's titles and eight tasks, opens the lesson menu, switches to the second class, picks
 * its first lesson and expects the home to show that lesson's two tasks. The second test stops the
 * backend before the switch, so the lesson fetch fails; it expects a toast and an empty lesson
 * list in the menu. Each screen change goes through open or back, and waitTicking polls until the
 * expected text appears.
 */
package com.telrilio.parent.university

import androidx.recyclerview.widget.RecyclerView
import com.telrilio.parent.AppDriver.click
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.module.university.LessonMenuActivity
import com.telrilio.parent.module.university.SwitchClassActivity
import com.telrilio.parent.university.UniversityDriver.back
import com.telrilio.parent.university.UniversityDriver.open
import com.telrilio.parent.university.UniversityDriver.tapRow
import com.telrilio.parent.university.UniversityDriver.tasks
import com.telrilio.parent.university.UniversityDriver.waitTicking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** Lesson home: the lesson with its tasks, the lesson menu, switching class and picking a lesson there. */
@RunWith(AppTestRunner::class)
class LessonHomeJobTest {
    @Test
    fun lessonMenuAndClassSwitchChangeTheLessonShown() {
        val main = UniversityDriver.openLessonHome()
        val home = texts(main)
        for (t in listOf("Level 1 少儿英语", "Lesson 1", "Hello, friends", "你好，朋友", "知识总结", "泛听练习", "视频上传", "思维导图"))
            assertTrue(t, t in home)
        assertEquals(8, tasks(main).itemCount)

        click(main, R.id.university_menu_iv)
        val menu = open(main) as LessonMenuActivity
        waitTicking { "Lesson 2 Colours" in texts(menu) }
        assertTrue("Lesson 1 Hello, friends" in texts(menu))
        click(menu, R.id.tv_menu)
        val switch = open(menu) as SwitchClassActivity
        val classes = switch.findViewById<RecyclerView>(R.id.university_class_rv)
        waitTicking { "L2 周日上午班" in texts(switch) }
        tapRow(classes, 1)
        // Returns to the menu with the switch screen's result; the wait below expects the menu to
        // list the new class's lessons.
        back(switch, menu, forResult = true)
        waitTicking { "Lesson 1 My family" in texts(menu) }
        assertFalse("Lesson 2 Colours" in texts(menu))
        tapRow(menu.findViewById(R.id.university_lesson_rv), 0)
        back(menu, main, forResult = true)
        waitTicking { tasks(main).itemCount == 2 && "My family" in texts(main) }
        // The two tasks must come in this order, read by mode from the adapter's data.
        assertEquals(listOf("SHADOWING_EXERCISE", "VIDEO_UPLOAD"), tasks(main).data.map { it.mode })
    }
}

/** A class switch whose lessons cannot be fetched leaves none of the old class's lessons to pick (a JVM of its own, as it stops the backend). */
@RunWith(AppTestRunner::class)
class LessonMenuSwitchFailsTest {
    @Test
    fun aFailedSwitchListsNoLessonOfTheOldClass() {
        val main = UniversityDriver.openLessonHome()
        click(main, R.id.university_menu_iv)
        val menu = open(main) as LessonMenuActivity
        waitTicking { "Lesson 1 Hello, friends" in texts(menu) }
        click(menu, R.id.tv_menu)
        val switch = open(menu) as SwitchClassActivity
        waitTicking { "L2 周日上午班" in texts(switch) }
        // The backend is stopped only after the classes are listed, so only the lesson fetch after
        // the switch fails; it stays down for the rest of this JVM.
        AppTestRunner.backend.stop()
        // The count is taken before the tap, so the wait below passes only on a toast shown after
        // it.
        val toasts = ShadowToast.shownToastCount()
        tapRow(switch.findViewById(R.id.university_class_rv), 1)
        back(switch, menu, forResult = true)
        waitTicking { ShadowToast.shownToastCount() > toasts }
        assertEquals(0, menu.findViewById<RecyclerView>(R.id.university_lesson_rv).adapter!!.itemCount)
    }
}
