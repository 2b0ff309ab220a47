/*
 * Runs when a voice file upload finishes. It stores the returned file key on the follow result and
 * lowers the activity's count of uploads still pending.
 */
package com.telrilio.parent.module.extension

import com.telrilio.commonlib.bean.PicbookFollowResultBean
import com.telrilio.commonlib.log.LogUtil
import com.telrilio.commonlib.util.upload.bean.FileInfo

internal class PicbookVoiceUploadCallback(
    private val result: PicbookFollowResultBean,
    private val activity: PicbookContentActivity
) : (FileInfo) -> Unit {

    override fun invoke(fileInfo: FileInfo) {
        LogUtil.d("uploadPicbookVoice2QN result=$result")
        // The key is written before the pending count drops, so a count seen at zero means this
        // result already holds its key.
        result.speakingAudioKey = fileInfo.fileKey
        activity.mVoiceUploadingNum.decrementAndGet()
    }

}
