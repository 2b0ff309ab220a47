/*
 * Screen for picking and uploading one video for a task item. start() puts the TaskItem into the
 * intent. The upload button opens the system gallery limited to videos and hands the pick to
 * VideoResultListener, which reads taskItem back from this activity. The cancel button stops the
 * OssHelper upload and hides the progress group.
 */
package com.telrilio.parent.module.university

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.widget.font.BoldTextView
import com.telrilio.parent.R
import com.telrilio.parent.module.university.bean.TaskItem
import com.telrilio.parent.module.university.oss.OssHelper
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType

class VideoUploadActivity : BaseActivity() {

    companion object {
        fun start(context: Context, taskItem: TaskItem) {
            context.startActivity(Intent(context, VideoUploadActivity::class.java).apply {
                putExtra("key_task_item", taskItem)
            })
        }
    }

    /**
     * Read lazily under the same key that start() writes. It is null when the activity is opened
     * without that extra, and the listener then reports -1 as the task item id.
     */
    val taskItem: TaskItem? by lazy { intent?.getParcelableExtra("key_task_item") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentViewWithCenterToolbar(R.layout.university_activity_video_upload)

        setCenterTitle("视频上传")

        findViewById<BoldTextView>(R.id.university_video_upload_btn).setOnClickListener {
            PictureSelector.create(this@VideoUploadActivity).openSystemGallery(SelectMimeType.ofVideo()).forSystemResult(VideoResultListener(this@VideoUploadActivity))
        }
        // The safe call skips wiring the listener when this layout has no cancel button.
        findViewById<BoldTextView>(R.id.university_video_upload_cancel_btn)?.setOnClickListener {
            OssHelper.cancelUploading()
            findViewById<Group>(R.id.upload_group).isVisible = false
        }
    }
}
