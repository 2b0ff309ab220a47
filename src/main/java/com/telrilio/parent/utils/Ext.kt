package com.telrilio.parent.utils

import android.graphics.Bitmap
import android.util.Log

/**
 * Print bitmap memory size,for optimize memory
 */
fun Bitmap.printMemory(extroTag: String = "BitmapUtil") {
    // byteCount is the pixel buffer size, e.g. 100x100 ARGB_8888 logs 40000.
    Log.i(extroTag, "Bitmap.byteCount=$byteCount")
}
