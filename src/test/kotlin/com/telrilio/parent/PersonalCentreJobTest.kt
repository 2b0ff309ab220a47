/*
 * Opens the Me tab through MeDriver.openMe and checks the child's name and campus in its header.
 * It then taps each personal-centre entry in turn and reads which activity the app asked to start.
 * Each started intent is taken off Robolectric's queue and is only recorded, not shown. The last
 * step taps the letter entry once more and reads the texts of the screen next() returns.
 */
package com.telrilio.parent

import android.content.Intent
import android.widget.TextView
import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.parent.AppDriver.app
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.MeDriver.openMe
import com.telrilio.parent.MeDriver.tap
import com.telrilio.parent.module.rank.RankMainActivity
import com.telrilio.parent.module.study.calendar.ClassScheduleActivity
import com.telrilio.parent.module.university.UniversityStudyRuleActivity
import com.telrilio.parent.module.user.ChangeHeadwearActivity
import com.telrilio.parent.module.user.ChooseChildActivity
import com.telrilio.parent.module.user.Code4ResetpasswordActivity
import com.telrilio.parent.module.user.DeviceInfoActivity
import com.telrilio.parent.module.user.UserProfileActivity
import com.telrilio.parent.module.user.mywork.MyWorksListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Personal centre: the child's header and each entry opening its screen. */
@RunWith(AppTestRunner::class)
class PersonalCentreJobTest {
    @Test
    fun headerAndEntries() {
        // openMe returns a pair, and only its second part, the Me fragment, is used here.
        val (_, me) = openMe()
        val view = me.requireView()
        assertEquals("Tom", view.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("晨光少儿英语-东城校区", view.findViewById<TextView>(R.id.tv_campus).text.toString())

        // Maps each entry's view id to the activity it should start; mapOf keeps insertion order,
        // so the entries are tapped in the order listed.
        val entries = mapOf(
            R.id.layout_user_info to UserProfileActivity::class.java, R.id.tv_change_headwear to ChangeHeadwearActivity::class.java,
            R.id.tv_schedule to ClassScheduleActivity::class.java, R.id.tv_task_list to RankMainActivity::class.java,
            R.id.tv_works to MyWorksListActivity::class.java, R.id.tv_letter to UniversityStudyRuleActivity::class.java,
            R.id.layout_user_change to ChooseChildActivity::class.java, R.id.layout_alter_password to Code4ResetpasswordActivity::class.java,
            R.id.layout_device_info to DeviceInfoActivity::class.java, R.id.layout_activity_center to WebViewActivity::class.java)
        for ((id, screen) in entries) {
            tap(view.findViewById(id))
            var started: Intent? = null
            // nextStartedActivity takes each intent off the queue, so the next pass of the loop
            // can only see the intent its own tap produced.
            waitUntil { started = shadowOf(app).nextStartedActivity; started != null }
            // An intent without an explicit component would throw at the !! here, not fail the
            // comparison.
            assertEquals(screen.name, started!!.component!!.className)
        }
        // This time the letter screen is reached through next(), and its visible texts must be
        // exactly this one title.
        tap(view.findViewById(R.id.tv_letter))
        assertEquals(listOf("学习说明"), texts(next()))
    }
}
