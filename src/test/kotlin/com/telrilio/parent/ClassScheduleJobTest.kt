package com.telrilio.parent

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.necer.enumeration.CalendarState
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.ScreenSteps.dialog
import com.telrilio.parent.ScreenSteps.frames
import com.telrilio.parent.ScreenSteps.row
import com.telrilio.parent.ScreenSteps.startedIntent
import com.telrilio.parent.ScreenSteps.tap
import com.telrilio.parent.ScreenSteps.touch
import com.telrilio.parent.ScreenSteps.viewTexts
import com.telrilio.parent.ScreenSteps.waitText
import com.telrilio.parent.module.study.calendar.ClassScheduleActivity
import com.telrilio.parent.study.classroom.ClassroomActivity
import com.telrilio.parent.study.listening.TaskListeningActivity
import org.joda.time.Days
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Job 24: Me → 课表: choose a class, the month calendar with its marked days, a day's lessons and homework. */
@RunWith(AppTestRunner::class)
class ClassScheduleJobTest {
    private val today = LocalDate.now()

    @Suppress("UNCHECKED_CAST")
    private fun marks(s: ClassScheduleActivity): List<LocalDate> {
        val painter = ClassScheduleActivity::class.java.getDeclaredField("coursePlanCalenderPainter").apply { isAccessible = true }.get(s)
        return painter.javaClass.getDeclaredField("mUnCompletedTaskList").apply { isAccessible = true }.get(painter) as List<LocalDate>
    }

    /** Taps the day's cell in the month page (weeks start on Sunday). */
    private fun tapDay(s: ClassScheduleActivity, day: LocalDate) {
        val month = (s.findViewById<ViewGroup>(R.id.calenderView)).getChildAt(0)
        val first = today.withDayOfMonth(1)
        val gridStart = first.minusDays(first.dayOfWeek % 7)
        val index = Days.daysBetween(gridStart, day).days
        val cell = month.width / 7f
        touch(month, (index % 7 + 0.5f) * cell, (index / 7 + 0.5f) * 48f * s.resources.displayMetrics.density)
    }

    @Test
    fun scheduleOfAChosenClassAndDay() {
        val main = logIn("13700000000")
        tap(main.findViewById(R.id.tab_view_mine))
        tap(main.findViewById(R.id.tv_schedule))
        val s = next() as ClassScheduleActivity
        val list = s.findViewById<RecyclerView>(R.id.recyclerView)
        // Both classes have open homework; the last of them is shown first, with today's lesson and homework.
        waitText(s, "Unit 1 Family")
        assertEquals("L2 周日下午班", s.findViewById<TextView>(R.id.tv_class_name).text)
        assertEquals(today.toString("yyyy-MM"), s.findViewById<TextView>(R.id.tv_current_day).text)

        tap(s.findViewById(R.id.ll_class_container))
        val chooser = dialog(s, "ChooseClassDialog")
        frames()
        val classes = chooser.requireView().findViewById<RecyclerView>(R.id.comm_recyclerView)
        tap(row(classes, "L1 周六上午班"))
        waitText(s, "Unit 1 Hello")
        assertEquals("L1 周六上午班", s.findViewById<TextView>(R.id.tv_class_name).text)
        assertTrue(viewTexts(list).contains("Unit 1 课后作业"))
        assertFalse(viewTexts(list).contains("Unit 1 Family"))
        // The days with a lesson of class 301 this month are marked.
        val lessonDays = listOf(-8, 0, 2).map { today.plusDays(it) }.filter { it.monthOfYear == today.monthOfYear }
        waitUntil { frames(50); marks(s).toSet() == lessonDays.toSet() }

        // A lesson opens its classroom, a homework item its task.
        tap(row(list, "Unit 1 Hello").findViewById(R.id.study_ff_iv_lesson_videos_preview))
        assertEquals(ClassroomActivity::class.java.name, startedIntent(ClassroomActivity::class.java).component!!.className)
        val homework = row(list, "Unit 1 课后作业")
        if (!homework.findViewById<RecyclerView>(R.id.rv_exercise_content).isShown) tap(homework.findViewById(R.id.v_header_mask))
        frames()
        val items = homework.findViewById<RecyclerView>(R.id.rv_exercise_content)
        tap(items.getChildAt(0))
        frames(100)
        startedIntent(TaskListeningActivity::class.java)

        // Another day: its lessons replace today's.
        val later = today.plusDays(2)
        tapDay(s, later)
        waitText(s, "Unit 2 Colours")
        assertFalse(viewTexts(list).contains("Unit 1 Hello"))
        assertTrue(viewTexts(list).contains("Unit 1 课后作业"))

        // Week view and back, then the next month's page.
        tap(s.findViewById(R.id.btn_collapse_calender_container))
        val calendar = s.findViewById<com.necer.calendar.MiuiCalendar>(R.id.calenderView)
        assertEquals(CalendarState.WEEK, calendar.calendarState)
        assertEquals(180f, s.findViewById<android.view.View>(R.id.btn_collapse_calender).rotation)
        tap(s.findViewById(R.id.btn_collapse_calender_container))
        assertEquals(CalendarState.MONTH, calendar.calendarState)
        tap(s.findViewById(R.id.btn_next_month))
        val nextMonth = later.withDayOfMonth(1).plusMonths(1)
        waitText(s, nextMonth.toString("yyyy-MM"))
        waitUntil { frames(50); marks(s).all { it.monthOfYear == nextMonth.monthOfYear } }
    }
}
