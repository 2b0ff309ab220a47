/*
 * Builds File paths for photo and poster images under the external cache dir, and for share data
 * and voice recordings under the external files dir. No directories are created here. If the base
 * dir is null, File(null, name) gives a relative path.
 */
package com.melmemex.fileprovide

import android.content.Context
import java.io.File

object FileProviderPathHelper {
    /**
     * 相机拍摄保存图片路径
     */
    fun getPhotoFileDir(context: Context) = File(context.externalCacheDir, "photo")

    /**
     * 海报图片保存路径
     */
    fun getPosterFileDir(context: Context) = File(context.externalCacheDir, "poster")


    /**
     * 分享信息保存
     */
    fun getUmengShareFileDir(context: Context) = File(context.getExternalFilesDir(null), "umengShare")


    /**
     * 分享信息保存
     */
    fun getDouyinShareFileDir(context: Context) = File(context.getExternalFilesDir(null), "douyinShare")

    /**
     * 录音文件保存
     */
    fun getVoiceRecordFileDir(context: Context) = File(context.getExternalFilesDir(null), "userdata/sound_record")
}
