/*
 * Renders a View off-screen into a Bitmap, then can save that Bitmap as a PNG file. A DrawViewUtil
 * wraps either an existing view or one inflated from a layout. drawBitmap measures and lays that
 * view out at an exact size and draws it onto a transparent, scaled canvas. drawToFile chains
 * drawBitmap with its defaults (screen size, scale 1) into drawBitmapToFile. The companion methods
 * give the same behaviour without keeping an instance.
 */
package com.melmemex.utils

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

/**
 * View 绘制为 bitmap/file 工具
 */
class DrawViewUtil {

    companion object{
        /**
         * This goes through the existing-view constructor, so the passed view is made VISIBLE.
         * Scale is always 1 here.
         */
        fun drawBitmap(
                view: View,
                w: Int = 0,
                h: Int = 0
        ): Bitmap = DrawViewUtil(view).drawBitmap(w, h)

        /**
         * Always writes PNG with a ".png" suffix. PNG is lossless, so quality has little effect.
         * Returns null only when an exception occurs. A file is still returned if compress reports
         * false.
         */
        fun drawBitmapToFile(
                bitmap: Bitmap,
                name: String? = null,
                path: String? = null,
                quality: Int = 100
        ): File? {
            // With a null path, the file is saved in the app's cache directory.
            val dir = path ?: Utils.getApp().cacheDir.absolutePath
            // The result of creating the directory is not checked. If it fails, opening the stream
            // throws and null is returned.
            FileUtils.createOrExistsDir(dir)
            // 创建文件
            val file = File(
                    dir,
                    (name
                            ?: SimpleDateFormat("yyyyMMddHHmmssSSS").format(Date())) + ".png"
            )
            // 判断文件存在就删除
            if (file.exists()) {
                // An existing file with the same name is replaced. A timestamp name only collides
                // within the same millisecond.
                file.delete()
            }
            var bos: BufferedOutputStream? = null
            try {
                bos = BufferedOutputStream(FileOutputStream(file))
                if (bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos)) {
                    bos.flush()
                }
            } catch (e: Exception) {
                Log.e("ViewUtil", "保存失败", e)
                return null
            } finally {
                try {
                    // A failure to close is only logged, and the file is still returned.
                    bos?.close()
                } catch (e1: Exception) {
                    Log.e("ViewUtil", "BufferedOutputStream 关闭失败", e1)
                }
            }
            return file
        }
    }

    private val rootView: View

    /**
     * 支持已有 view创建
     */
    constructor(view: View) {
        this.rootView = view
        // Changes the caller's view in place; its visibility stays VISIBLE after drawing.
        view.visibility = View.VISIBLE
    }

    /**
     * 支持xml布局操作
     */
    @SuppressLint("InflateParams")
    constructor(@LayoutRes resId: Int, inflater: LayoutInflater) {
        // With a null parent, the root element's layout_* attributes are not applied. Sizing comes
        // only from the exact measure specs in drawBitmap.
        @SuppressLint("InflateParams") val view = inflater.inflate(resId, null, false)
        this.rootView = view
    }

    /**
     * 导出图片到文件
     */
    fun drawToFile(
            name: String? = null,
            path: String? = null,
            quality: Int = 100
    ): File? = drawBitmapToFile(drawBitmap(), name, path, quality)



    /**
     * 导出图片到 bitmap
     */
    fun drawBitmap(
            w: Int = 0,
            h: Int = 0,
            scale: Float = 1f
    ): Bitmap {
        var width = w
        var height = h
        // 宽高任一为 0 时使用屏幕尺寸
        if (width == 0 || height == 0) {
            width = ScreenUtils.getScreenWidth()
            height = ScreenUtils.getScreenHeight()
        }
        // EXACTLY specs force the view to this size whatever its own layout params say. layout
        // must follow measure, because draw uses the laid-out bounds.
        this.rootView.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        this.rootView.layout(
                0, 0,
                this.rootView.measuredWidth,
                this.rootView.measuredHeight
        )
        // The bitmap size is the layout size times scale. For example, 1080x1920 at scale 0.5
        // gives a 540x960 bitmap, and the canvas scale below shrinks the full-size layout to fit.
        val bitmap = Bitmap.createBitmap(
                (width * scale).toInt(), (height * scale).toInt(),
                Bitmap.Config.ARGB_8888
        )
        bitmap.setHasAlpha(true)
        val bitmapCanvas = Canvas(bitmap)
        // 处理拉伸
        bitmapCanvas.scale(scale, scale)
        // 清空画布
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        this.rootView.draw(bitmapCanvas)
        return bitmap
    }
}
