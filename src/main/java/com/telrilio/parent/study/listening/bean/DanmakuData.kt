package com.telrilio.parent.study.listening.bean

/**
 * Mutable holder for names, an avatar URL and completion time text, all nullable.
 */
class DanmakuData {
    var englishName:String? = null
    var realName:String? = null
    var avatarUrl:String? = null
    var gmtCompleted:String? = null
}
