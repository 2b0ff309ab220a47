package com.telrilio.parent

import org.junit.runners.model.FrameworkMethod
import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.shadows.ShadowChoreographer
import server.BackendServer
import java.lang.reflect.Method

/**
 * Runs a test against the replacement backend: one backend per test JVM on a free loopback port,
 * started before the app's BuildConfig is read, and shared with the sandbox so a test can read it.
 * The app's clock moves only as the test moves it: frames come as the clock runs, so an endless
 * animation cannot run the clock on by itself within one idle.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    companion object {
        val backend: BackendServer by lazy {
            BackendServer.start(0).also { System.setProperty("parent.server", "http://127.0.0.1:${it.port()}") }
        }
    }

    init {
        backend
    }

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("server.")
            .doNotAcquireClass(AppTestRunner::class.java.name).doNotAcquireClass(Companion::class.java.name).build()

    override fun getTestLifecycleClass() = ClockHeld::class.java

    class ClockHeld : DefaultTestLifecycle() {
        override fun beforeTest(method: Method) {
            super.beforeTest(method)
            ShadowChoreographer.setPaused(true)
        }
    }
}
