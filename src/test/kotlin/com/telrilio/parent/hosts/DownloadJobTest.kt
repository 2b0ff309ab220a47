package com.telrilio.parent.hosts

import android.content.Intent
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.liulishuo.okdownload.DownloadTask
import com.telrilio.commonlib.constant.RouterUrl
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.event.DismissProgressEvent
import com.telrilio.parent.event.UpdateProgressEvent
import com.telrilio.parent.hosts.Hosts.app
import com.telrilio.parent.interceptor.CourserwareDownloadActivity
import com.telrilio.parent.interceptor.DownloadProgressActivity
import com.telrilio.parent.module.exercise.DownloadListenerAdapter
import com.telrilio.parent.module.exercise.Downloader
import com.telrilio.parent.module.extension.bean.PicbookReportPageResult
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/** Job 49: okdownload fetches files from the backend while the download screens show the progress and close or switch when done. */
@RunWith(AppTestRunner::class)
class DownloadJobTest {
    private val dir get() = File(app.cacheDir, "downloads")

    /** Downloads two audio files of the backend through the app's Downloader, reporting each bunch step to [step]. */
    private val files = mutableListOf<File?>()

    private fun download(step: (Int) -> Unit) {
        Hosts.provider(com.liulishuo.okdownload.OkDownloadProvider::class.java)
        dir.mkdirs()
        ShadowStatFs.registerStats(dir, 4096, 4096, 4096) // the device's free space, which okdownload checks before writing
        val pages = listOf("page1.mp3", "page2.mp3").mapIndexed { i, n ->
            PicbookReportPageResult(i, "", "", "", backend.mediaUrl(n), 0, 0, emptyList())
        }
        Downloader.get().startPicbookReportDown(pages, dir, object : DownloadListenerAdapter() {
            override fun onBunchUpdate(percent: Int, task: DownloadTask?) {
                files += task?.file
                step(percent)
            }
            override fun onFailed(throwable: Throwable) = throw throwable
        })
    }

    @Test
    fun progressScreenFollowsTheDownloadAndClosesWhenDone() {
        Hosts.main()
        ARouter.getInstance().build(RouterUrl.DOWNLOAD_PROGRESS_ACTIVITY).navigation()
        val screen = next() as DownloadProgressActivity
        val seen = mutableListOf<String>()
        download {
            EventBus.getDefault().post(UpdateProgressEvent(it))
            if (it == 100) EventBus.getDefault().post(DismissProgressEvent())
        }
        waitUntil(20_000) {
            seen += screen.findViewById<TextView>(R.id.tv_download_percent).text.toString()
            screen.isFinishing
        }
        assertTrue(seen.toString(), seen.any { it.contains("100") })
        assertEquals(100, screen.findViewById<ProgressBar>(R.id.pb_download_loading).progress)
        assertEquals(2, files.count { it!!.length() > 0 })
    }

    @Test
    fun courseDownloadScreenSwitchesToTheAppThemeAfterTheDownload() {
        val screen = Robolectric.buildActivity(CourserwareDownloadActivity::class.java, Intent(app, CourserwareDownloadActivity::class.java)).setup().get()
        var done = false
        download { screen.updateDownloadProgress(it); if (it == 100) done = true }
        waitUntil(20_000) { done }
        assertEquals("100%", screen.findViewById<TextView>(R.id.tv_download_percent).text.toString())
        screen.swichPageAfterDownloaded()
        Hosts.idle()
        assertTrue(screen.mRestoreAppTheme)
    }
}
