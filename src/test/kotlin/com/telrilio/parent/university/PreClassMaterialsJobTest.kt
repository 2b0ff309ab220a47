/*
 * Opens the PREP_MATERIAL_ACTIVATION task's material list, saves its PDF through the preview's
 * toolbar and plays its video to the end. Along the way it checks the toast, the media URI and the
 * upload-count posts the backend logged. It then launches the app again and checks that the task's
 * row at position 1 shows one star out of one.
 */
package com.telrilio.parent.university

import android.widget.RatingBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.launch
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.module.university.PdfPreviewActivity
import com.telrilio.parent.module.university.PreClassVideoPlayerActivity
import com.telrilio.parent.university.UniversityDriver.back
import com.telrilio.parent.university.UniversityDriver.open
import com.telrilio.parent.university.UniversityDriver.tapRow
import com.telrilio.parent.university.UniversityDriver.tapTask
import com.telrilio.parent.university.UniversityDriver.tasks
import com.telrilio.parent.university.UniversityDriver.waitTicking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** Pre-class materials: the list of a task, a PDF downloaded and saved, a video played to its end. */
@RunWith(AppTestRunner::class)
class PreClassMaterialsJobTest {
    @Test
    fun pdfIsSavedAndVideoPlays() {
        val main = UniversityDriver.openLessonHome()
        tapTask(main, "PREP_MATERIAL_ACTIVATION")
        val list = open(main)
        assertTrue(texts(list).containsAll(listOf("课前激活", "热身视频", "单词卡")))
        val grid = list.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 1 is the PDF and row 0 the video, as the casts of the screens they open show.
        tapRow(grid, 1)
        val pdf = open(list) as PdfPreviewActivity
        val toolbar = pdf.findViewById<Toolbar>(R.id.toolbar)
        // Polls for up to 30 s until the toolbar's menu holds the open item, which is then fired
        // as if chosen.
        waitTicking(30_000) { toolbar.menu.findItem(R.id.menu_open) != null }
        toolbar.menu.performIdentifierAction(R.id.menu_open, 0)
        UniversityDriver.idle()
        assertEquals("保存成功！Download/ishow/单词卡.pdf", ShadowToast.getTextOfLatestToast())
        back(pdf, list)
        tapRow(grid, 0)
        val video = open(list) as PreClassVideoPlayerActivity
        val player = video.findViewById<PlayerView>(R.id.playerView).player!!
        assertTrue(player.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/media/prep802_10s.mp4"))
        waitTicking { player.playbackState == Player.STATE_ENDED }
        // Rounds to whole seconds: 9 600 ms gives (9 600 + 500) / 1000 = 10, so any end from 9.5 s
        // up to just under 10.5 s passes.
        assertEquals(10, (player.currentPosition + 500) / 1000)
        assertTrue(backend.log().count { it.startsWith("POST /student-api/task/item/upload-count") } >= 2)
        // the materials viewed earn the task's one star: the app started again shows it on the task's row
        launch()
        val again = next()
        // getOrNull keeps the check false, instead of throwing, while the restarted list has fewer
        // than two rows.
        waitTicking { tasks(again).data.getOrNull(1)?.star == 1f }
        val bar = again.findViewById<RecyclerView>(R.id.university_task_rv).findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<RatingBar>(R.id.university_ratingbar)
        // Rating and star count are checked together: one filled star out of one.
        assertEquals(listOf(1f, 1f), listOf(bar.rating, bar.numStars.toFloat()))
    }
}
