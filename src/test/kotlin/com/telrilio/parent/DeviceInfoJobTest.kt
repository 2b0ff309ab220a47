/*
 * Opens the device info screen from the me tab and checks what it shows. It also checks what its
 * copy button puts on the clipboard, and that tapping the version row makes one more request for
 * the latest version.
 */
package com.telrilio.parent

import android.content.ClipboardManager
import android.content.Context
import com.telrilio.parent.AppDriver.app
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.MeDriver.openMe
import com.telrilio.parent.MeDriver.tap
import com.telrilio.parent.MeDriver.waitToast
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** Device info: the account, device and app details, copied to the clipboard; the version row checks for updates. */
@RunWith(AppTestRunner::class)
class DeviceInfoJobTest {
    @Test
    fun showsAndCopiesDetails() {
        val (_, me) = openMe()
        tap(me.requireView().findViewById(R.id.layout_device_info))
        val info = next()
        // The first four texts are the title, the child's name, the organisation and the parent's
        // phone. The app version sits at index 6.
        assertEquals(listOf("信息检测", "王小明-Tom", "晨光少儿英语-东城校区", "13800000000"), texts(info).take(4))
        assertEquals("1.0.0", texts(info)[6])

        tap(info, R.id.btn_copy)
        waitToast("复制成功")
        val copied = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        assertEquals("名字：王小明-Tom", copied.lines()[0])
        // Only the lines with these three prefixes are compared, in clipboard order, so other
        // copied lines can sit between them.
        assertEquals(listOf("家长手机号：13800000000", "所属机构：晨光少儿英语-东城校区", "软件版本：1.0.0"),
            copied.lines().filter { it.startsWith("家长") || it.startsWith("所属") || it.startsWith("软件") })

        // The count is taken before the tap, so the wait needs exactly one new request, even if
        // the screen already asked once when it opened.
        val checks = backend.log().count { it.startsWith("GET /student-api/app/version/getLatest") }
        tap(info, R.id.rl_app_verion)
        waitUntil { backend.log().count { it.startsWith("GET /student-api/app/version/getLatest") } == checks + 1 }
    }
}
