/*
 * Writes a bitmap as a JPEG into a directory, creating the directory and file first, and returns
 * the File whether or not writing succeeded.
 */
package com.telrilio.parent.module.extension

import android.graphics.Bitmap
import android.os.Build
import android.util.Log

import com.blankj.utilcode.util.FileUtils

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

val  TAG = "SavePic2Gallary"

/**
 * A null bitmap or failed compress leaves an empty file; I/O errors are logged and swallowed, so
 * callers always get the path back.
 */
fun saveWorkTempBitmap(bitmap: Bitmap?, absolutePath: String?, picName: String): File {
    Log.d(TAG, "Build.BRAND============" + Build.BRAND)

    FileUtils.createOrExistsDir(absolutePath)
    val file = File(absolutePath, picName)
    FileUtils.createOrExistsFile(file)

    try {
        FileOutputStream(file).use { out ->
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)) {
                out.flush()
                out.close()
            }
        }

    } catch (e: FileNotFoundException) {
        e.printStackTrace()
        Log.e(TAG, "保存失败 ${e.message}")
    } catch (e: IOException) {
        e.printStackTrace()
        Log.e(TAG, "保存失败 ${e.message}")
    }
    return file
}
