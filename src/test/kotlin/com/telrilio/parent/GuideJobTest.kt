package com.telrilio.parent

import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.telrilio.parent.AppDriver.app
import com.telrilio.parent.AppDriver.grantPermissions
import com.telrilio.parent.AppDriver.logIn
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.start
import com.telrilio.parent.MeDriver.tapText
import com.telrilio.parent.module.common.MainActivity
import com.telrilio.parent.module.user.GuideActivity
import com.telrilio.parent.module.user.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The intro guide: nothing in the app opens it, so the test starts it as its caller would; its last page routes on. */
@RunWith(AppTestRunner::class)
class GuideJobTest {
    @Test
    fun threePagesThenNextScreen() {
        grantPermissions()
        var guide = start(Intent(app, GuideActivity::class.java))
        val pager = guide.findViewById<ViewPager>(R.id.guide_viewpager)
        assertEquals(3, pager.adapter!!.count)
        pager.currentItem = 2
        tapText(guide, "下一步")
        assertTrue(guide.isFinishing)
        assertTrue(next() is LoginActivity)

        logIn()
        guide = start(Intent(app, GuideActivity::class.java))
        guide.findViewById<ViewPager>(R.id.guide_viewpager).currentItem = 2
        tapText(guide, "下一步")
        val main = next()
        assertTrue(main is MainActivity && main.intent.getBooleanExtra("need_check_update", false))
    }
}
