package com.telrilio.parent

import com.telrilio.parent.AppDriver.grantPermissions
import com.telrilio.parent.AppDriver.launch
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.texts
import com.telrilio.parent.module.user.LoginActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The start: the launcher from the manifest, permissions granted as a user would, the screen it reaches. */
@RunWith(AppTestRunner::class)
class StartAppTest {
    @Test
    fun launcherReachesLogIn() {
        grantPermissions()
        val splash = launch()
        val screen = next()
        println("Started ${splash.javaClass.simpleName} -> ${screen.javaClass.name}: ${texts(screen)}")
        assertTrue(screen is LoginActivity)
    }
}
