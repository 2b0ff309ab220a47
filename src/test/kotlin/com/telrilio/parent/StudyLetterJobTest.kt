package com.telrilio.parent

import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.commonlib.constant.WebConst
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.MeDriver.openMe
import com.telrilio.parent.MeDriver.tapText
import com.telrilio.parent.module.user.StudyLetterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Teacher letters: nothing in the app opens this screen, so the test starts it as its caller would. */
@RunWith(AppTestRunner::class)
class StudyLetterJobTest {
    @Test
    fun listsLettersAndOpensOne() {
        val (main, _) = openMe()
        StudyLetterActivity.start(main)
        val letters = next()
        waitUntil { "Tom 本周课堂表现" in texts(letters) }
        assertTrue(texts(letters).containsAll(listOf("师生信", "Tom 本周课堂表现", "给 Tom 的一封信", "来自：李老师")))
        tapText(letters, "给 Tom 的一封信")
        val page = next()
        assertEquals(WebViewActivity::class.java, page.javaClass)
        val url = page.intent.getStringExtra(WebConst.PAGE_URL)!!
        assertTrue(url, url.contains("/letter?") && url.contains("id=2402") && url.contains("token=${UserManager.getToken()}"))
    }
}
