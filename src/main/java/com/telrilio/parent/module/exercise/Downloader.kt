package com.telrilio.parent.module.exercise

import android.os.Build
import com.liulishuo.okdownload.DownloadTask

// On API 29 and above, download with a single connection
fun DownloadTask.Builder.fixConnectionError(): DownloadTask.Builder {
    // Below API 29 the builder's connection count is left unchanged.
    if (Build.VERSION.SDK_INT >= 29) {
        this.setConnectionCount(1)
    }
    return this
}
