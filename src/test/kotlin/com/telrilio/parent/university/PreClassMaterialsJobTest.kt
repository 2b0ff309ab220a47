package com.telrilio.parent.university

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.university.UniversityDriver.back
import com.telrilio.parent.university.UniversityDriver.open
import com.telrilio.parent.university.UniversityDriver.tapRow
import com.telrilio.parent.university.UniversityDriver.tapTask
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class PreClassMaterialsJobTest {
    @Test
    fun materials() {
        val main = UniversityDriver.openLessonHome()
        tapTask(main, "PREP_MATERIAL_ACTIVATION")
        val list = open(main)
        println("LIST: ${list.javaClass.simpleName} " + texts(list))
        val grid = list.findViewById<RecyclerView>(R.id.recyclerView)
        tapRow(grid, 1)
        val pdf = open(list)
        println("PDF: ${pdf.javaClass.simpleName} " + texts(pdf))
        val toolbar = pdf.findViewById<Toolbar>(R.id.toolbar)
        UniversityDriver.waitTicking { toolbar.menu.findItem(R.id.menu_open) != null }
        println("PDF2: " + texts(pdf))
        toolbar.menu.performIdentifierAction(R.id.menu_open, 0)
        UniversityDriver.idle()
        println("TOAST: " + ShadowToast.getTextOfLatestToast())
        back(pdf, list)
        tapRow(grid, 0)
        val video = open(list)
        println("VIDEO: ${video.javaClass.simpleName} " + texts(video))
        UniversityDriver.waitTicking(5000) { false }
    }
}
