package com.telrilio.parent.hosts

import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.click
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.hosts.Hosts.shadow
import com.tencent.smtt.sdk.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Job 46: an in-app web page opens in the web container at the address the app builds; back steps through the page, then closes. */
@RunWith(AppTestRunner::class)
class WebPagesJobTest {
    @Test
    fun activityCentreOpensItsPageAndBackStepsThroughIt() {
        val main = Hosts.main()
        click(main, R.id.tab_view_mine)
        click(main, R.id.layout_activity_center)
        val web = next() as WebViewActivity
        val view = shadow(web.findViewById<WebView>(R.id.comm_web_view))
        assertEquals("${backend.webUrl()}/omo/activityList?token=${UserManager.getToken()}", view.lastLoadedUrl)
        // a link followed inside the page
        view.pushEntryToHistory("${backend.webUrl()}/omo/activityDetail?activityId=3101")
        view.setCanGoBack(true)
        web.onBackPressed()
        assertEquals(1, view.goBackInvocations)
        assertFalse(web.isFinishing)
        view.setCanGoBack(false)
        web.onBackPressed()
        assertTrue(web.isFinishing)
    }
}
