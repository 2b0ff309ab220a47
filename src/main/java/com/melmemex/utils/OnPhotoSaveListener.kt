/*
 * Callback reporting whether a photo was saved, with the saved file on success.
 */
package com.melmemex.utils

import java.io.File

interface OnPhotoSaveListener {
    fun onPhotoSaveSuccess(file: File)

    fun onPhotoSaveFail()
}
