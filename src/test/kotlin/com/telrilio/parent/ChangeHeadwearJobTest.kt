package com.telrilio.parent

import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.MeDriver.call
import com.telrilio.parent.MeDriver.child
import com.telrilio.parent.MeDriver.openMe
import com.telrilio.parent.MeDriver.tap
import com.telrilio.parent.MeDriver.tapText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Change headwear: the owned frames, preview, wear and take off ("more" to the mall: CoinMallJobTest). */
@RunWith(AppTestRunner::class)
class ChangeHeadwearJobTest {
    @Test
    fun wearTakeOffAndMore() {
        val (_, me) = openMe()
        call("POST", "commodity-coin/exchange", """{"commodityId":2201}""") // the crown was bought in the mall

        tap(me.requireView().findViewById(R.id.tv_change_headwear))
        var screen = next()
        waitUntil { "小皇冠" in texts(screen) }
        assertEquals(listOf("更换挂饰", "无挂饰", "小皇冠", "更多", "保存"), texts(screen))
        tapText(screen, "小皇冠")
        tapText(screen, "保存")
        waitUntil { screen.isFinishing }
        assertTrue(child()["avatarFrameUrl"].asString.endsWith("frame2301.png"))
        // the header of the "me" tab reloads the child and shows the frame
        waitUntil { UserManager.currentChild?.avatarFrameUrl?.endsWith("frame2301.png") == true }

        tap(me.requireView().findViewById(R.id.tv_change_headwear))
        screen = next()
        waitUntil { "小皇冠" in texts(screen) }
        tapText(screen, "无挂饰")
        tapText(screen, "保存")
        waitUntil { screen.isFinishing }
        assertEquals("", child()["avatarFrameUrl"].asString)
        waitUntil { UserManager.currentChild?.avatarFrameUrl.isNullOrEmpty() }
    }
}
