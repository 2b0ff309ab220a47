package com.telrilio.parent

import android.graphics.Bitmap
import android.graphics.Canvas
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
import com.telrilio.parent.ScreenSteps.tap
import com.telrilio.parent.ScreenSteps.touch
import com.telrilio.parent.ScreenSteps.viewTexts
import com.telrilio.parent.ScreenSteps.waitText
import com.telrilio.parent.module.study.calendar.ClassScheduleActivity
import org.joda.time.Days
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * Job 24: Me → 课表: choose a class, the month calendar with its marked days, a day's lessons and homework
 * (whose lessons and homework items open their screens in the study tests, which reach them from here).
 */
@RunWith(AppTestRunner::class)
class ClassScheduleJobTest {
    private val today = LocalDate.now()

    /** The days under which the month page draws a dot, as the screen draws it (a dot is the small circle in a day's cell). */
    private fun dottedDays(s: ClassScheduleActivity): Set<LocalDate> {
        val month = s.findViewById<ViewGroup>(R.id.calenderView).getChildAt(0)
        val canvas = Canvas(Bitmap.createBitmap(month.width, month.height, Bitmap.Config.ARGB_8888))
        month.draw(canvas)
        val first = today.withDayOfMonth(1)
        val gridStart = first.minusDays(first.dayOfWeek % 7)
        val density = s.resources.displayMetrics.density
        return (0 until shadowOf(canvas).circlePaintHistoryCount).map { shadowOf(canvas).getDrawnCircle(it) }.filter { it.radius < 4 * density }
            .map { gridStart.plusDays((it.centerY / (48 * density)).toInt() * 7 + (it.centerX / (month.width / 7f)).toInt()) }.toSet()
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
        // The days of this month with a lesson of class 301 are marked.
        val lessonDays = listOf(-8, 0, 2).map { today.plusDays(it) }.filter { it.monthOfYear == today.monthOfYear }
        waitUntil { frames(50); dottedDays(s).filter { it.monthOfYear == today.monthOfYear }.toSet() == lessonDays.toSet() }

        // Another day (the month page shows it even past the month's end): its lessons replace today's.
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
        waitText(s, later.withDayOfMonth(1).plusMonths(1).toString("yyyy-MM"))
    }
}
