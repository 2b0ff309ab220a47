/*
 * Writes a bitmap to a JPEG file on external storage, at a path chosen from the device brand or
 * from the caller's directory. It then inserts the file into the MediaStore and broadcasts a
 * media-scanner request for it. Toasts report the outcome when asked for.
 */
package com.telrilio.commonlib.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.telrilio.commonlib.log.LogUtil

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

val TAG = "SavePic2Gallary"

/**
 * The returned File always points at the chosen path, even if writing failed. With a null bitmap
 * the stream still creates the file, but it stays empty, so callers must check its contents
 * themselves.
 */
fun saveBitmap(
    context: Context,
    bitmap: Bitmap?,
    absolutePath: String?,
    picName: String,
    showToast: Boolean = false
): File {
    val file: File
    Log.d(TAG, "Build.BRAND============" + Build.BRAND)
    val fileName: String
    // 按手机品牌选择保存目录
    fileName = if (Build.BRAND == "xiaomi") {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path + "/" + picName
    } else if (Build.BRAND == "Huawei") {
        Environment.getExternalStorageDirectory().path + "/DCIM/Camera/" + picName
    } else {
        // A non-null absolutePath has its directory created if missing, then becomes dir +
        // separator + picName. A null absolutePath falls back to external storage + "/DCIM/" +
        // picName.
        absolutePath?.run {
            FileUtils.createOrExistsDir(this)
            this + File.separator + picName
        } ?: Environment.getExternalStorageDirectory().path + "/DCIM/" + picName
    }
    file = File(fileName)
    // An existing file at the same path is deleted first, so the new JPEG replaces it.
    if (file.exists()) {
        file.delete()
    }
    try {
        val fos = FileOutputStream(file)
        fos.use { _ ->
        bitmap?.let {
            // Quality 100 is the maximum for JPEG. The stream is flushed and closed before
            // insertImage because the media store reads the file back from its path, so the bytes
            // must already be on disk.
            if (it.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush()
                fos.close()
                MediaStore.Images.Media.insertImage(
                    context.contentResolver,
                    file.absolutePath,
                    picName,
                    null
                )
                if (showToast) {
                    ToastUtils.showShort("保存成功")
                }
            }
        }
        }
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
        if (showToast) {
            ToastUtils.showShort("保存失败，请打开存储权限")
        }
    } catch (e: IOException) {
        e.printStackTrace()
        if (showToast) {
            ToastUtils.showShort("保存失败")
        }
        LogUtil.e("保存失败 " + e.message)
    }
    val intent =
        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$fileName"))
    context.sendBroadcast(intent)
    return file
}
