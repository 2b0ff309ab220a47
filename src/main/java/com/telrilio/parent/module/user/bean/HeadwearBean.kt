/*
 * Holds one avatar frame option; only usingFlag can change after construction.
 */
package com.telrilio.parent.module.user.bean

data class HeadwearBean(
    val avatarFrameId: Int = 0,
    val name: String? = "无挂饰",
    val imageUrl: String = "",
    var usingFlag: Boolean = false
)
