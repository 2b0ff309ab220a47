/*
 * Holds the upload credentials and target returned by the OSS token endpoint, with an optional map
 * of callback parameters.
 */
package com.telrilio.parent.module.university.oss

/**
 * Every field is nullable with a null default, so callers must handle any field being absent.
 */
data class OssBean(
    val accessKeyId: String? = null,

    val accessKeySecret: String? = null,

    val bucket: String? = null,

    val endpoint: String? = null,

    val expiration: String? = null,

    val fileKey: String? = null,

    val securityToken: String? = null,
    val callbackParam: HashMap<String, String>? = null
) {
    data class OssCallBackParam(
        val additionalProp1: String,
        val additionalProp2: String,
        val additionalProp3: String
    )
}
