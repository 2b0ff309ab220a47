/*
 * Compiles two small Java sources with the JDK's own compiler inside the test and runs both
 * annotation processors on them. It then loads the group classes they generated and checks what
 * each one fills in. A class tagged ApplicationComponentTag lands in the list. Each
 * HttpUrlComponentTag lands in the map under "buildType-flavor", and the expected keys show that
 * an omitted flavor comes out as "any".
 */
package com.telrilio.injector.compiler.processor

import com.telrilio.injector.facade.annotation.ApplicationComponentTag
import com.telrilio.injector.facade.annotation.IApplicationComponentGroup
import com.telrilio.injector.facade.annotation.IHttpUrlComponentGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.net.URLClassLoader
import javax.tools.ToolProvider

class ProcessorsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun processorsWriteGroupsThatFillListAndMap() {
        val src = tmp.newFolder("src")
        val out = tmp.newFolder("out")
        File(src, "Home.java").writeText(
            "package demo; @com.telrilio.injector.facade.annotation.ApplicationComponentTag public class Home {}")
        File(src, "Urls.java").writeText(
            "package demo; import com.telrilio.injector.facade.annotation.HttpUrlComponentTag;\n" +
                "@HttpUrlComponentTag(buildType = \"release\") public class Urls {\n" +
                "@HttpUrlComponentTag(buildType = \"any\", flavor = \"cn\") public static class Cn {} }")
        val javac = ToolProvider.getSystemJavaCompiler()
        val files = javac.getStandardFileManager(null, null, null)
        // This is the jar or class folder that ApplicationComponentTag was loaded from, put on
        // javac's classpath so the tags in the sources resolve.
        val annotations = File(ApplicationComponentTag::class.java.protectionDomain.codeSource.location.toURI()).path
        // The processors read moduleName=demo, and it becomes the $$demo ending of each generated
        // class name loaded below.
        val task = javac.getTask(null, files, null,
            listOf("-d", out.path, "-classpath", annotations, "-AmoduleName=demo"), null,
            files.getJavaFileObjects(*src.listFiles()!!))
        task.setProcessors(listOf(ApplicationComponentProcessor(), HttpUrlComponentProcessor()))
        // call() is true only when compilation ended without errors, so an error raised by a
        // processor fails the test here.
        assertTrue(task.call())

        // With the test's loader as parent, the group interfaces used in the casts are the very
        // classes the generated code implements.
        URLClassLoader(arrayOf(out.toURI().toURL()), javaClass.classLoader).use { loader ->
            fun group(name: String) = loader.loadClass("com.telrilio.injector.generate.$name\$\$demo").getConstructor().newInstance()
            val list = mutableListOf<Class<*>>()
            (group("applicationComponent.Inject\$\$ApplicationComponentGroup") as IApplicationComponentGroup).loadInto(list)
            assertEquals(listOf("demo.Home"), list.map { it.name })
            val map = mutableMapOf<String, Class<*>>()
            (group("httpUrlComponent.Inject\$\$HttpUrlComponentGroup") as IHttpUrlComponentGroup).loadInto(map)
            assertEquals(mapOf("release-any" to "demo.Urls", "any-cn" to "demo.Urls\$Cn"), map.mapValues { it.value.name })
        }
    }
}
