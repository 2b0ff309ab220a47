/*
 * Maps grade codes onto constants carrying display titles; parse compares the input with each
 * constant's value in declaration order and returns UNKNOW when none matches.
 */
package com.telrilio.commonlib.user

/**
 * @description 年级对应的类型 = 对应的值
 */
enum class GradeType(val title : String,val value : String) {
    SMALL("小班","small"),
    MIDDLE("中班","middle"),
    LARGE("大班","large"),
    ONE("一年级","1"),
    TWO("二年级","2"),
    THREE("三年级","3"),
    FOUR("四年级","4"),
    FIVE("五年级","5"),
    SIX("六年级","6"),
    UNKNOW("未知","");

    companion object {
        fun parse(value : String) = values().find {
            it.value == value
        } ?: run { UNKNOW }
    }
}
