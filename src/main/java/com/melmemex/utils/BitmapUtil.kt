/*
 * Fetches an image over HTTP(S) and decodes it into a Bitmap. Invalid URLs, I/O errors and
 * undecodable data all return null instead of throwing.
 */
package com.melmemex.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class BitmapUtil  {
    companion object{
        fun getBitmapByUrl(url: String?): Bitmap? {
            if (url.isNullOrBlank() || !url.startsWith("http", true)) {
                return null
            }

            var bitmap: Bitmap? = null
            var `is`: InputStream? = null
            try {
                // This opens a blocking network connection on the calling thread, so on Android it
                // must not run on the main thread.
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.doInput = true
                conn.connect()
                `is` = conn.getInputStream()
                // decodeStream returns null when the bytes are not an image, so a reachable URL
                // can still give a null result.
                bitmap = BitmapFactory.decodeStream(`is`)
            } catch (e: IOException) {
                // The IOException is logged and swallowed, so the caller only sees a null bitmap.
                e.printStackTrace()
            } finally {
                try {
                    `is`?.close()
                } catch (closeError: IOException) {
                    closeError.printStackTrace()
                }

            }
            return bitmap
        }

        // Only loads the bitmap; no circular crop is produced, so the result is always null
        fun getCircleBitmapByUrl(url: String, size: Int): Bitmap? {
            getBitmapByUrl(url)
            return null
        }
    }
}
