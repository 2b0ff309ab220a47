/*
 * String constants for a module's content type, which decide whether video or picture-book screens
 * open.
 */
package com.telrilio.parent.module.extension

@Retention(AnnotationRetention.SOURCE)
annotation class ExtensionContentType {
    companion object {
        const val VIDEO = "VIDEO" // 视频
        const val BOOK = "BOOK" // 绘本
    }
}
