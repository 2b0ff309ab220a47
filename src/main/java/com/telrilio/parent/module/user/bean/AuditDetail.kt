package com.telrilio.parent.module.user.bean

/**
 * 稿件审核详情
 */
data class AuditDetail(
    val appealReason: String,  //申诉理由
    val appealStatus: String,  //申诉状态
    val auditStatus: String,  //稿件状态
    val name: String,  //名称
    val reasonTags: String,  //标签
    val reason: String,  //审核理由
    val seq: String,  //稿件编号
)
