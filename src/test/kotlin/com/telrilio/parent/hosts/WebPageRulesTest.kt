/*
 * Checks each address builder in StaticHtml against the backend's web URL joined to an expected
 * path and query. It then checks that WebViewActivity.start starts nothing for a null or empty
 * address. The token is read once from UserManager after Hosts.main logs in, so every builder that
 * embeds a token is compared against that same session.
 */
package com.telrilio.parent.hosts

import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.common.Constant.StaticHtml
import com.telrilio.parent.hosts.Hosts.app
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Job 46's rules: the page addresses sit under the web setting, and the container opens only with one. */
@RunWith(AppTestRunner::class)
class WebPageRulesTest {
    @Test
    fun everyPageAddressIsUnderTheWebSetting() {
        Hosts.main()
        val t = UserManager.getToken()
        // Some builders take a token or a flag that does not appear in the address: the
        // picture-book play page leaves out the token, and the dubbing play page has only isAPP=1.
        // The letter's title is percent-encoded as UTF-8, so the space becomes %20 and each
        // Chinese character becomes three escaped bytes.
        val pages = mapOf(
            StaticHtml.MYWORK_PICBOOK_SHARE_URL(2601, 1001) to "/omo/myProduction?reportId=2601&studentId=1001",
            StaticHtml.MYWORK_PICBOOK_PLAY_URL(2601, 1001, t, false) to "/playAudio?reportId=2601&studentId=1001",
            StaticHtml.MYWORK_ISHOWTALK_SHARE_URL(2701) to "/omo/videoPlayer?talkId=2701",
            StaticHtml.MYWORK_ISHOWTALK_PLAY_URL(2701) to "/omo/videoPlayer?talkId=2701&isAPP=1",
            StaticHtml.PICBOOK_FOLLOW_REPORT_URL(1102, 1001, t, true) to "/pictureBook?bookId=1102&studentId=1001&isAPP=true&token=$t",
            StaticHtml.OMO_STUDENT_REPORT("2026-12", 1001, t) to "/omo/studyReport?date=2026-12&studentId=1001&token=$t&isAPP=1",
            StaticHtml.OMO_COURSE_REPORTER(401, 1700000000000, 1001, t) to
                "/omo/courseReport?lessonId=401&finishDate=1700000000000&studentId=1001&token=$t&isAPP=true",
            StaticHtml.STUDY_LETTER(7, "Dear Tom 你好", t) to "/letter?id=7&title=Dear%20Tom%20%E4%BD%A0%E5%A5%BD&token=$t",
            StaticHtml.ACTIVITY_DETAIL(t) to "/omo/activityList?token=$t",
            StaticHtml.INVITE_FRIENDS(t) to "/distributor/invite?token=$t")
        // Compares the whole string, so an extra or reordered query parameter fails the test.
        for ((url, path) in pages) assertEquals(backend.webUrl() + path, url)
        // without an address the container does not open
        WebViewActivity.start(app, null)
        WebViewActivity.start(app, "")
        // Neither call leaves a started intent, so nextStartedActivity is null.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
