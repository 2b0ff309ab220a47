package com.telrilio.parent.hosts

import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.click
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.hosts.Hosts.shadow
import com.telrilio.parent.module.user.mywork.MyWorksListActivity
import com.tencent.smtt.sdk.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Job 46: in-app web pages open in the web container at the address the app builds, served by the backend. */
@RunWith(AppTestRunner::class)
class WebPagesJobTest {
    private fun loaded(activity: WebViewActivity) = shadow(activity.findViewById<WebView>(R.id.comm_web_view)).lastLoadedUrl

    @Test
    fun bannerAndMyWorkOpenTheirPages() {
        val main = Hosts.tapExtensionBanner(2)
        val banner = next() as WebViewActivity
        val activityPage = "${backend.webUrl()}/omo/activityDetail?activityId=3101"
        assertEquals(activityPage, loaded(banner))
        assertEquals(200, Hosts.fetch(activityPage).first)

        // a picture-book work plays in its web page, with the token
        click(main, R.id.tab_view_mine)
        click(main, R.id.tv_works)
        val works = next() as MyWorksListActivity
        Hosts.tapText(works, "My Cat 跟读")
        val play = next() as WebViewActivity
        val token = UserManager.getToken()
        assertEquals("${backend.webUrl()}/playAudio?reportId=2601&studentId=1001&isAPP=1&token=$token", loaded(play))
        Hosts.fetch(loaded(play)).let { assertEquals(200, it.first); assertTrue(it.second.contains(token)) }
    }
}
