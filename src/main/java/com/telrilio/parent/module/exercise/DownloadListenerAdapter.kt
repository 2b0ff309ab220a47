/*
 * Receives batch download results from Downloader: overall percent and per-task failures.
 */
package com.telrilio.parent.module.exercise

import com.liulishuo.okdownload.DownloadTask

abstract class DownloadListenerAdapter {

    abstract fun onBunchUpdate(percent: Int, task: DownloadTask?)

    abstract fun onFailed(throwable: Throwable)

}
