/*
 * Upload token and file key that CommonApi.getQiNiuToken returns; either may be null.
 */
package com.telrilio.commonlib.util.upload.bean

data class QiniuToken(
    val token:String?,
    val fileKey:String?
)
