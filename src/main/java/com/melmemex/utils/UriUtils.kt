/*
 * Maps a uri to a local file path when it can.
 */
package com.melmemex.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object UriUtils {
    /** File path of a file: or content: uri, or null when it has none. */
    @JvmStatic
    fun getRealFilePath(context: Context, uri: Uri?): String? {
        uri ?: return null
        return when (uri.scheme) {
            // A uri without a scheme is read as a plain path.
            null, ContentResolver.SCHEME_FILE -> uri.path
            // Reads the MediaStore DATA column of the first row, and use closes the cursor. A null
            // cursor or no rows gives null; a provider without that column throws from
            // getColumnIndexOrThrow.
            ContentResolver.SCHEME_CONTENT -> context.contentResolver
                .query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                    if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) else null
                }
            else -> null
        }
    }
}
