/*
 * Defines videoComposition, a Single whose body runs on subscription: it logs its inputs and
 * derives a random .mp4 output path in the external cache directory.
 */
package com.telrilio.parent.module.study

import android.content.Context
import com.jiongbull.jlog.JLog
import io.reactivex.Single
import java.io.File
import java.util.UUID

fun videoComposition(context: Context, videoPath: String, recordVideoPath: String?, videoLength: Int, progressListener: ((Float) -> Unit)? = null) = Single.create<String> {
    JLog.e("FFmpeg","开始视频合成")
    // Start time of the composition.
    val startTime = System.currentTimeMillis()

    // A random UUID name keeps separate compositions from writing to the same file.
    val outputFileName = "${UUID.randomUUID()}.mp4"

    val outputAbsPath = File(context.externalCacheDir, outputFileName).absolutePath
    JLog.i("doVideoComposition", "videoPath:$videoPath\nrecordVideoPath:$recordVideoPath\noutputFile:$outputAbsPath\nvideoLength:$videoLength")

}
