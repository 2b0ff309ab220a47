/*
 * Temporary Aliyun log STS credentials: key pair, security token and expiration.
 */
package com.telrilio.commonlib.log

data class AliYunLogSTSBean(
    var accessKeyId: String,
    var accessKeySecret: String,
    var expiration: String, //有效时间
    var securityToken: String
)
