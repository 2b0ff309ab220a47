/*
 * Uploads a recorded audio file to object storage and then reports the stored file key, score and
 * task ids to the server. The storage upload is retried once after a 2000 ms delay, and its
 * callbacks run on the main thread. Only a successful upload triggers the report call. Toasts
 * appear only when needShowToast is true, and the report call handles only its success case here.
 */
package com.telrilio.parent.module.university

import android.content.Context
import android.util.Log
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.util.RetryWithDelay
import com.telrilio.parent.module.university.model.UniversityModel
import com.telrilio.parent.module.university.oss.OssHelper
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.utils.ToastUtil

/**
 * Package-level constant, so other files in this package that declare no TAG of their own log
 * under this value.
 */
const val TAG = "RecordUploadHelper"

fun uploadVoiceFile(context: Context, recordFilePath: String, recordScore: Int,
                    resourceKey: String,taskItemId: Int, taskResourceId: Int, needShowToast: Boolean = false) {
    // file name is the part after the last '/'
    var dir = recordFilePath
    // Scans backwards for the last '/': "/a/b/rec.mp3" gives "rec.mp3", a path without '/' stays
    // whole, and a trailing '/' gives an empty name.
    for (i in recordFilePath.length - 1 downTo 0) {
        if (recordFilePath[i] == '/') {
            dir = recordFilePath.substring(i + 1)
            break
        }
    }
    OssHelper.upload(context, fileName = dir, path = recordFilePath,
        onProgress = { progress: Double ->
            Log.d(TAG, "progress=$progress")
        }).retryWhen(RetryWithDelay(1, 2000))
        .compose(RxSchedulerHelper.io_main())
        .subscribe(
            {
                Log.d(TAG, "上传成功 $it")
                // The file key from the storage result links the server record to the uploaded
                // object.
                UniversityModel.uploadAudio(it.result.fileKey, resourceKey, recordScore, taskItemId, taskResourceId)
                    .subscribe(object : ApiSubscriber<Any>() {
                        override fun onSuccess(httpResult: Any?) {
                            Log.d(TAG, "音频文件上报成功 mTaskItemId=$taskItemId recordFilePath=$recordFilePath taskResourceId=$taskResourceId")
                            if (needShowToast) {
                                ToastUtil.toast(context, "上传成功")
                            }
                        }
                    })
            },
            {
                Log.d(TAG, "上传失败")
                if (needShowToast) {
                    ToastUtil.toast(context, "上传失败")
                }
            },
            {
                Log.d(TAG, "上传完成")
            }
        )
}
