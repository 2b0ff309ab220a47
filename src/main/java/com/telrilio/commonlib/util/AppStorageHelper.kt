/*
 * Resolves the folders where the app keeps recordings, course caches and picture-book data. Each
 * folder getter first tries a path under the app's external files directory, creating it if
 * needed. If that folder cannot be created, it falls back to the same relative path under internal
 * files. Per-user folders are keyed by UserManager.getCurrentChildId(), read on every call, so
 * results follow whichever child is current at that moment.
 */
package com.telrilio.commonlib.util

import android.content.Context
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.telrilio.commonlib.user.UserManager
import com.melmemex.fileprovide.FileProviderPathHelper
import java.io.File

/**
 * app存储目录路径帮助类
 */
object AppStorageHelper {

    /**
     * 获取缓存录音路径
     * @return String
     */
    fun getSoundRecordPath(context: Context): String =
        FileProviderPathHelper.getVoiceRecordFileDir(context).absolutePath

    /**
     * 获取课程问答缓存文件夹
     * @return File
     */
    fun getCourseQuestionResFile(): File {
        // createOrExistsDir returns true when the folder already exists or was just created; only
        // false leads to the internal path.
        val file = File(PathUtils.getExternalAppFilesPath(), "userdata/${UserManager.getCurrentChildId()}/cache_question")
        return if (!FileUtils.createOrExistsDir(file)) {
            // The internal fallback is returned as a path only; nothing here creates this folder.
            // The child id is also read again for it.
            File(PathUtils.getInternalAppFilesPath(), "userdata/${UserManager.getCurrentChildId()}/cache_question")
        } else file
    }

    /**
     * 获取课程对话缓存文件夹
     * @return File
     */
    fun getCourseTalkResFile(): File {
        val file = File(PathUtils.getExternalAppFilesPath(), "userdata/${UserManager.getCurrentChildId()}/cache_talk")
        return if (!FileUtils.createOrExistsDir(file)) {
            File(PathUtils.getInternalAppFilesPath(), "userdata/${UserManager.getCurrentChildId()}/cache_talk")
        } else file
    }

    /**
     * Same external-then-internal pattern as the course caches, under the child's classrecord
     * folder.
     */
    fun getClassRecordVoiceFile(): File {
        val file = File(PathUtils.getExternalAppFilesPath(), "userdata/${UserManager.getCurrentChildId()}/classrecord")
        return if (!FileUtils.createOrExistsDir(file)) {
            File(PathUtils.getInternalAppFilesPath(), "userdata/${UserManager.getCurrentChildId()}/classrecord")
        } else file
    }

    fun getPicbookCacheDir(): File {
        // This folder has no child id in its path, so all children share it.
        val file = File(PathUtils.getExternalAppFilesPath(),  "PicbookCache")
        return if (!FileUtils.createOrExistsDir(file)) {
            File(PathUtils.getInternalAppFilesPath(), "PicbookCache")
        } else file
    }

    /**
     * The audio, keyframe and video folders for a picture-book report sit side by side under the
     * same per-child picbookreport folder.
     */
    fun getPicbookReportDownDir(): File {
        val file = File(PathUtils.getExternalAppFilesPath(), "userdata/${UserManager.getCurrentChildId()}/picbookreport/audio")
        return if (!FileUtils.createOrExistsDir(file)) {
            File(PathUtils.getInternalAppFilesPath(), "userdata/${UserManager.getCurrentChildId()}/picbookreport/audio")
        } else file
    }

    fun getPicbookReportKeyframeDir(): File {
        // The trailing slash changes nothing, since java.io.File drops trailing separators.
        val file = File(PathUtils.getExternalAppFilesPath(), "userdata/${UserManager.getCurrentChildId()}/picbookreport/keyframe/")
        return if (!FileUtils.createOrExistsDir(file)) {
            File(PathUtils.getInternalAppFilesPath(), "userdata/${UserManager.getCurrentChildId()}/picbookreport/keyframe/")
        } else file
    }

    fun getPicbookReportVideoDir(): File {
        val file = File(PathUtils.getExternalAppFilesPath(), "userdata/${UserManager.getCurrentChildId()}/picbookreport/video/")
        return if (!FileUtils.createOrExistsDir(file)) {
            File(PathUtils.getInternalAppFilesPath(), "userdata/${UserManager.getCurrentChildId()}/picbookreport/video/")
        } else file
    }

}
