package com.telrilio.parent

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.smtt.sdk.WebView
import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.ScreenSteps.dialog
import com.telrilio.parent.ScreenSteps.frames
import com.telrilio.parent.ScreenSteps.row
import com.telrilio.parent.ScreenSteps.tap
import com.telrilio.parent.ScreenSteps.viewTexts
import com.telrilio.parent.ScreenSteps.waitText
import com.telrilio.parent.module.study.activity.CourseReportListActivity
import com.telrilio.parent.module.study.activity.StudyReportListActivity
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * Job 25: the monthly study reports and the lesson reports of a chosen course, each opening its web
 * page. Nothing in the app starts either list, so they are started as their start() functions allow.
 */
@RunWith(AppTestRunner::class)
class ReportListsJobTest {
    private fun openedPage(): String {
        val web = next() as WebViewActivity
        return shadowOf(web.findViewById<WebView>(R.id.comm_web_view).view as android.webkit.WebView).lastLoadedUrl
    }

    private fun list(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)

    @Test
    fun reportsOpenTheirPages() {
        val main = logIn("13700000000")
        val today = LocalDate.now()

        StudyReportListActivity.start(main)
        val study = next()
        waitText(study, "${today.monthOfYear}月学习报告")
        val months = list(study, R.id.rv_report)
        assertEquals("${today.year}年", viewTexts(months).first())
        assertTrue("未读" in viewTexts(row(months, "${today.monthOfYear}月学习报告")))
        tap(row(months, "${today.monthOfYear}月学习报告"))
        assertTrue(openedPage().contains("/omo/studyReport?date=${today.toString("yyyy-MM")}&studentId=2005&token="))

        CourseReportListActivity.start(main)
        val course = next()
        waitText(course, "Starter Hello")
        assertEquals("Level 1 少儿英语", course.findViewById<TextView>(R.id.tv_select).text)
        tap(course.findViewById(R.id.tv_select))
        val chooser = dialog(course, "ChooseCourceDialog")
        frames()
        tap(row(chooser.requireView().findViewById(R.id.comm_recyclerView), "Level 2 少儿英语"))
        waitText(course, "Starter Family")
        val reports = list(course, R.id.recyclerView)
        assertFalse("Starter Hello" in viewTexts(reports))
        tap(row(reports, "Starter Family").findViewById(R.id.study_tv_view_report))
        assertTrue(openedPage().contains("/omo/courseReport?lessonId=1305&finishDate="))

        // The chosen course is kept for the child.
        CourseReportListActivity.start(main)
        val again = next()
        waitText(again, "Starter Family")
        assertEquals("Level 2 少儿英语", again.findViewById<TextView>(R.id.tv_select).text)
    }
}
