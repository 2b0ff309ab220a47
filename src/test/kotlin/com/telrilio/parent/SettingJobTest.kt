package com.telrilio.parent

import android.widget.TextView
import com.telrilio.commonlib.constant.WebConst
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.parent.AppDriver.app
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.commonlib.widget.AlterDialog
import com.telrilio.parent.MeDriver.shownDialog
import com.telrilio.parent.MeDriver.openMe
import com.telrilio.parent.MeDriver.tap
import com.telrilio.parent.MeDriver.tapText
import com.telrilio.parent.MeDriver.waitToast
import com.telrilio.parent.module.user.Code4ResetpasswordActivity
import com.telrilio.parent.module.user.LoginActivity
import com.telrilio.parent.module.user.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Settings: nothing in the app opens this screen, so the test starts it as its caller would. */
@RunWith(AppTestRunner::class)
class SettingJobTest {
    @Test
    fun cacheVersionPasswordAgreementAndLogOut() {
        val (main, _) = openMe()
        File(app.cacheDir, "pages").apply { mkdirs() }.resolve("page.bin").writeBytes(ByteArray(2048))
        SettingActivity.start(main)
        val settings = next()
        val size = { settings.findViewById<TextView>(R.id.tv_cache_size).text.toString() }
        waitUntil { size().isNotEmpty() }
        assertTrue(texts(settings).containsAll(listOf("设置", "V1.0.0")))
        assertTrue(size(), size().endsWith("KB"))

        // clearing the cache: the size shown after it is what is left, nothing
        tap(settings, R.id.layout_clear_cache)
        tapText(shownDialog(AlterDialog::class.java), "确定")
        waitToast("清理成功")
        waitUntil { size() == "0.000B" }
        assertFalse(File(app.cacheDir, "pages").exists())

        tap(settings, R.id.layout_version)
        waitToast("已是最新版本")

        tap(settings, R.id.layout_agreement)
        val agreement = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, agreement.component!!.className)
        assertEquals("https://www.vendor.example/agreement.html", agreement.getStringExtra(WebConst.PAGE_URL))
        tap(settings, R.id.layout_alter_password)
        assertEquals(Code4ResetpasswordActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val token = UserManager.getToken()
        tap(settings, R.id.btn_logout)
        tapText(shownDialog(AlterDialog::class.java), "确定")
        assertTrue(next() is LoginActivity)
        waitUntil { backend.log().any { it.startsWith("POST /student-api/user/logout -> 200") } }
        assertFalse(UserManager.isLogin)
        assertTrue(token.isNotEmpty())
    }
}
