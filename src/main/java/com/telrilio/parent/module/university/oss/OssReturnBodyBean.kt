/*
 * Holds the app server's upload callback reply, as parsed and emitted by OssHelper.upload.
 */
package com.telrilio.parent.module.university.oss

data class OssReturnBodyBean(
    val fileKey: String,
    val fullName: String,
    val fileUrl: String,
    val fileSize: Int,
    val mimeType: String,
    val bucket: String,
    val category: String
)
