/*
 * Puts one 100-byte file each in the internal cache, the external cache, the recordings folder and
 * a folder beside it, and marks one intro as shown. It then clears the cache through its confirm
 * dialog. After the success toast, the first three files and the intro flag must be gone while the
 * fourth file stays.
 */
package com.telrilio.parent

import android.os.Environment
import com.blankj.utilcode.util.PathUtils
import com.telrilio.parent.AppDriver.app
import com.telrilio.commonlib.widget.AlterDialog
import com.telrilio.parent.MeDriver.shownDialog
import com.telrilio.parent.MeDriver.openMe
import com.telrilio.parent.MeDriver.tap
import com.telrilio.parent.MeDriver.tapText
import com.telrilio.parent.MeDriver.waitToast
import com.telrilio.parent.module.common.IntroPreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** Clear cache from the "me" tab: both cache folders, the recordings and the intro flags go; other files stay. */
@RunWith(AppTestRunner::class)
class ClearCacheJobTest {
    @Test
    fun clearsCacheFromMe() {
        // Set before the "me" tab opens, so the external cache and external files paths used below
        // lie on storage the app sees as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED) // a phone's shared storage
        val (_, me) = openMe()
        val cached = File(app.cacheDir, "img/a.png").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(100)) }
        val extCached = File(app.externalCacheDir, "photo/b.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(100)) }
        val recording = File(PathUtils.getExternalAppFilesPath(), "userdata/sound_record/c.wav").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(100)) }
        // This file sits in the same external files folder as the recording but outside
        // userdata/sound_record, and clearing must leave it in place.
        val kept = File(PathUtils.getExternalAppFilesPath(), "umengShare/d.png").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(100)) }
        // The intro is marked as shown so that its reset can be seen once the cache is cleared.
        IntroPreferencesManager.setDisplayed(IntroPreferencesManager.INTRO_TODAY_TASK)

        tap(me.requireView().findViewById(R.id.layout_clear_cache))
        val ask = shownDialog(AlterDialog::class.java)
        assertEquals("清除缓存?", ask.findViewById<android.widget.TextView>(R.id.tv_message).text.toString())
        tapText(ask, "确定")
        waitToast("清理成功")
        assertFalse(cached.exists() || extCached.exists() || recording.exists())
        assertTrue(kept.exists())
        assertFalse(IntroPreferencesManager.isDisplayed(IntroPreferencesManager.INTRO_TODAY_TASK))
    }
}
