package com.telrilio.commonlib.http.httpUrl

import android.app.Application
import com.telrilio.injector.api.Injector
import com.telrilio.parent.BuildConfig
import com.telrilio.parent.study.constant.LocalRingToneConst
import com.melmemex.utils.ringtone.RingToneManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// The manifest's MyApp is not in the build yet.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogisticsCenterTest {
    @Test
    fun initLoadsGroupsAndPicksHttpUrlOfBuildType() {
        Injector.init(RuntimeEnvironment.getApplication())
        assertEquals(setOf("release-any", "any-meiyanxing", "uat-any", "debug-any"), Injector.getInstance().get().keys)
        // The module_study component (StudyApplication) ran and loaded the ring tones; play throws otherwise.
        RingToneManager.getInstance().play(LocalRingToneConst.K_TICK)

        LogisticsCenter.init()
        // FLAVOR is "", so the "<buildType>-any" entry is taken.
        assertEquals("", BuildConfig.FLAVOR)
        val expected = (Injector.getInstance().get()["${BuildConfig.BUILD_TYPE}-any"] as Class<*>).newInstance() as IBaseHttpUrl
        assertEquals(ReleaseHttpUrl::class.java, expected.javaClass)
        assertEquals(expected.getServerUrl(), LogisticsCenter.getServerUrl())
        assertEquals(expected.getLayaGameUrl(), LogisticsCenter.getLayaGameUrl())
    }
}
