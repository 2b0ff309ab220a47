/*
 * Uploads the video picked in the system gallery and reports it against the current task. It takes
 * only the first picked item and uploads it through OssHelper, moving the screen's progress bar as
 * it goes. It then reports the returned file key with the task item id. The upload stream is
 * delivered on the main thread and ends when the activity is destroyed; the later report call is
 * not bound to that lifecycle.
 */
package com.telrilio.parent.module.university

import android.util.Log
import android.widget.ProgressBar
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.R
import com.telrilio.parent.module.university.model.UniversityModel
import com.telrilio.parent.module.university.oss.OssHelper
import com.jiongbull.jlog.JLog
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.utils.ToastUtil
import com.trello.rxlifecycle2.android.ActivityEvent

class VideoResultListener(private val activity: VideoUploadActivity) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>) {
        Log.d(activity.TAG, "result=$result")

        // If the result list is empty or the first item has no path, the toast at the end runs
        // instead; the path itself is passed as the last argument to upload.
        result.getOrNull(0)?.path?.let {
            activity.findViewById<Group>(R.id.upload_group).isVisible = true
            // The bar runs 0–100, and each progress value is cut to an Int before it is set, so
            // 42.7 shows as 42.
            activity.findViewById<ProgressBar>(R.id.pb_upload).max = 100
            OssHelper.upload(
                activity,
                result.getOrNull(0)?.fileName ?: "",
                result.getOrNull(0)?.realPath,
                it
            ) { progress ->
                Log.d(activity.TAG, "progress=$progress")
                // Posting through runOnUiThread keeps the bar update on the main thread, whichever
                // thread calls back with progress.
                activity.runOnUiThread {
                    activity.findViewById<ProgressBar>(R.id.pb_upload).progress = progress.toInt()
                }
            }.compose(RxSchedulerHelper.io_main())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe({
                    // The success value carries result.fileKey for the report, and -1 stands in
                    // when the class id or task item id is null.
                    Log.d(activity.TAG, "上传成功 $it")

                    // 上报已上传的视频文件
                    UniversityModel.uploadVideo(it.result.fileKey, getCurClassId() ?: -1, activity.taskItem?.taskItemId ?: -1)
                        .subscribe(object: ApiSubscriber<Any>() {
                            override fun onSuccess(httpResult: Any) {
                                Log.d(activity.TAG, "视频文件上报成功 mTaskItemId=${activity.taskItem?.taskItemId ?: -1}")
                                ToastUtil.toast(activity, "上传成功")
                            }
                        })
                }, {
                    JLog.e("UploadManager", it)
                    // The group is hidden on both error and completion, so it disappears however
                    // the upload ends.
                    activity.findViewById<Group>(R.id.upload_group).isVisible = false
                    Log.d(activity.TAG, "上传失败")
                    ToastUtil.toast(activity, "上传失败")
                }, {
                    activity.findViewById<Group>(R.id.upload_group).isVisible = false
                    Log.d(activity.TAG, "上传完成")
                })

        } ?: run {
            ToastUtil.toast(activity, "数据异常")
        }
    }

    override fun onCancel() {

    }
}
