package com.telrilio.parent.module.university.bean

/**
 * 单元
 */
data class UnitBean(val id: Int? = -1, val parts: List<PartBean>? = null)
