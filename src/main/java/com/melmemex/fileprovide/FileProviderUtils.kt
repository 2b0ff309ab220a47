package com.melmemex.fileprovide

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

object FileProviderUtils {
    /** The FileProvider authority declared in the manifest. */
    @JvmStatic
    fun getAuthority(context: Context): String = "${context.packageName}.fileProvider"

    /** A uri other apps may open, with read and write granted through [intent]. */
    @JvmStatic
    fun getUriFromFile(context: Context, intent: Intent, file: File): Uri {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return Uri.fromFile(file)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        return FileProvider.getUriForFile(context, getAuthority(context), file)
    }
}
