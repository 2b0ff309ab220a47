/*
 * zxing encodes the text as UTF-8 with a one-module margin into a bit matrix, which is then copied
 * pixel by pixel into an ARGB_8888 bitmap.
 */
package com.telrilio.commonlib.util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

object ZxingUtils {
    /**
     * Black-on-white QR code of text, size x size px; null text encodes "".
     */
    @JvmStatic
    @JvmOverloads
    fun createQRCode(text: String?, size: Int = 250): Bitmap {
        val matrix = QRCodeWriter().encode(
            text ?: "", BarcodeFormat.QR_CODE, size, size,
            mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
        )
        val w = matrix.width
        val h = matrix.height
        // Index it walks the matrix row by row: with width 250, index 251 is x = 1, y = 1.
        val pixels = IntArray(w * h) { if (matrix.get(it % w, it / w)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }
}
