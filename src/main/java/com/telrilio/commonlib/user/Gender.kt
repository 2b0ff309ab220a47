/*
 * Maps a gender code to its constant and label; parse returns UNKNOW for null or unmatched input.
 */
package com.telrilio.commonlib.user

/**
 * @description 性别
 */
enum class Gender(val displayName : String,val value : String){
    MAN("男","1"),WOMAN("女","2"),UNKNOW("","");

    companion object {
        fun parse(value : String?) : Gender = Gender.values().find{
            it.value == value
        } ?: UNKNOW
    }
}
