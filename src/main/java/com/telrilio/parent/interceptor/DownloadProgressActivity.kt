/*
 * Shows download progress as a full-screen activity reached through its route. EventBus events
 * drive it rather than direct calls: UpdateProgressEvent refreshes the bar and the percent text,
 * and DismissProgressEvent finishes the activity. Both the close icon and the back key stop the
 * shared Downloader.
 */
package com.telrilio.parent.interceptor

import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import com.telrilio.commonlib.ext.annotation.config.AppConfig
import com.telrilio.commonlib.widget.font.BoldTextView
import com.telrilio.parent.R
import com.telrilio.parent.base.AppBaseActivity
import com.telrilio.parent.event.DismissProgressEvent
import com.telrilio.parent.event.UpdateProgressEvent
import com.telrilio.parent.module.exercise.Downloader
import org.greenrobot.eventbus.Subscribe

@AppConfig(useEventBus = true)
@com.alibaba.android.arouter.facade.annotation.Route(path = com.telrilio.commonlib.constant.RouterUrl.DOWNLOAD_PROGRESS_ACTIVITY)
class DownloadProgressActivity:AppBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_loading)

        findViewById<ImageView>(R.id.iv_download_close)?.let {
            // The close icon goes through onBackPressed, so both exits share the same stop logic.
            it.setOnClickListener { _ ->
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        // super closes the activity first; the downloader is then stopped if one exists.
        super.onBackPressed()
        Downloader.get()?.let {
            it.stop()
        }
    }

    /**
     * Both handlers share a name; EventBus dispatches by parameter type.
     */
    @Subscribe
    fun onEventReceived(event: UpdateProgressEvent) {
        updateDownloadProgress(event.progress)
    }

    @Subscribe
    fun onEventReceived(event: DismissProgressEvent) {
        finish()
    }

    /**
     * One value drives bar and label, e.g. 75 sets the bar to 75 and formats download_percent with
     * 75.
     */
    private fun updateDownloadProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.pb_download_loading)?.let {
            it.progress=progress
        }

        findViewById<BoldTextView>(R.id.tv_download_percent)?.let {
            it.text=getString(R.string.download_percent,progress)
        }
    }

    override fun isFullScreenTheme(): Boolean
    = true
}
