/*
 * Decodes a Base64 image, saves it as a uniquely named PNG in the public DCIM folder, and reports
 * the result to an optional listener. Each failure path calls onPhotoSaveFail exactly once.
 * getBase64FromWebView strips a data-URL prefix to produce the Base64 input.
 */
package com.melmemex.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import com.blankj.utilcode.util.ImageUtils
import java.io.File
import java.util.UUID

/**
 * 保存Base64的图片到本地相册
 */
fun saveBase64Image(imageBase64: String?, onPhotoSaveListener: OnPhotoSaveListener? = null) {
    // Null and empty strings both count as failure. Decoding and file writing run on the calling
    // thread.
    if (!TextUtils.isEmpty(imageBase64)) {
        // Base64.decode throws IllegalArgumentException on malformed input, and that is
        // reported as onPhotoSaveFail.
        val decode = try {
            Base64.decode(imageBase64, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            onPhotoSaveListener?.onPhotoSaveFail()
            return
        }
        // decodeByteArray returns null for valid Base64 that is not an image, which leads to the
        // fail branch below.
        val bitmap: Bitmap? = BitmapFactory.decodeByteArray(decode, 0, decode.size)
        if (null != bitmap) {
            // The file goes straight into the DCIM root, not a subfolder. The result of mkdir is
            // not checked.
            val rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (!rootDir.exists()) {
                rootDir.mkdir();
            }
            // A random UUID name means repeated saves never overwrite an earlier image.
            val fileName: String = UUID.randomUUID().toString() + ".png";
            val file = File(rootDir, fileName);
            val flag = ImageUtils.save(bitmap, file, Bitmap.CompressFormat.PNG, true);
            if (flag) {
                onPhotoSaveListener?.onPhotoSaveSuccess(file)
            } else {
                onPhotoSaveListener?.onPhotoSaveFail()
            }
        } else {
            onPhotoSaveListener?.onPhotoSaveFail()
        }
    } else {
        onPhotoSaveListener?.onPhotoSaveFail()
    }
}

/**
 * 从 WebView 图片数据中取出逗号后的 Base64 部分
 */
fun getBase64FromWebView(imageExtra: String?): String? {
    // Takes the text between the first and second comma. For example, "data:image/png;base64,AAAA"
    // gives "AAAA". Input without a comma returns null, and "a,b,c" returns "b".
    return imageExtra?.split(",")?.getOrNull(1)
}
