package com.telrilio.parent.hosts

import com.telrilio.commonlib.util.upload.UploadManager
import com.telrilio.commonlib.util.upload.UploadType
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.hosts.Hosts.app
import com.telrilio.parent.hosts.Hosts.fetch
import com.telrilio.parent.module.university.oss.OssHelper
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

/** Job 56: files go up through Qiniu (UploadManager) and Aliyun OSS (OssHelper) to the backend, which serves them back. */
@RunWith(AppTestRunner::class)
class UploadJobTest {
    private fun file(name: String, text: String) = File(app.cacheDir, name).apply { writeText(text) }

    private fun <T> await(o: Observable<T>): Pair<T?, Throwable?> {
        var value: T? = null
        var error: Throwable? = null
        var done = false
        o.subscribe({ value = it }, { error = it; done = true }, { done = true })
        waitUntil(20_000) { done }
        return value to error
    }

    @Test
    fun qiniuAndOssUploadsAreStoredAndServed() {
        Hosts.main()
        val (info, e1) = await(UploadManager().upload(file("answer.png", "qiniu bytes"), UploadType.QUESTION_TOPIC))
        assertEquals(null, e1)
        assertTrue(info!!.fileKey!!.startsWith("inst_student_topic/"))
        assertEquals(200 to "qiniu bytes", fetch(info.fileUrl!!))

        Hosts.provider(androidx.core.content.FileProvider::class.java)
        val (result, e2) = await(OssHelper.upload(app, "voice.mp3", file("voice.mp3", "oss bytes").absolutePath))
        assertEquals(null, e2)
        assertEquals(200, result!!.getCode())
        assertEquals("oss bytes", fetch(result.result.fileUrl).second)
        assertEquals(9, result.result.fileSize)
        assertTrue(backend.log().any { it.startsWith("PUT /local-bucket/") && it.endsWith("-> 200 stored") })
    }

}
