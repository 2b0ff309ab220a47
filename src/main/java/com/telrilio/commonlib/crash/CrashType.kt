/*
 * Source-retained IntDef of the numeric codes allowed wherever a crash type is passed, checked
 * only by lint and never at runtime; UmSdkStragety sends the chosen code as the string tag of a
 * custom log.
 */
package com.telrilio.commonlib.crash

import androidx.annotation.IntDef

/**
 * 自定义错误log类型
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(
    CrashType.DEFAULT,
    CrashType.json,
    CrashType.SSLHandshake,
    CrashType.HttpException,
    CrashType.initMediaRecorder,
    CrashType.startRecord,
    CrashType.onRecordSuspend,
    CrashType.initCheckInVideo,
    CrashType.stopRecord,
    CrashType.initCamera,
    CrashType.MalformedJsonException,
    CrashType.EOFException,
)
annotation class CrashType {
    companion object {
        const val DEFAULT = 0      /*无自定类型默认上传*/
        /**
         * Apart from DEFAULT, codes cover 143417 to 143427 with no gaps; a new code must also be
         * listed in the IntDef above.
         */
        const val json = 143417
        const val SSLHandshake = 143418
        const val HttpException = 143419
        const val initMediaRecorder = 143421
        const val startRecord = 143420  //一同签到录音类型
        const val onRecordSuspend = 143422  //一同签打断录音上传
        const val initCheckInVideo = 143423 //监测到一同签疑似视频
        const val stopRecord = 143424 //一同签录音结束
        const val initCamera = 143425 //一同签旧版设备初始化摄像头，打开camera出错
        const val MalformedJsonException = 143426
        const val EOFException = 143427


    }
}
