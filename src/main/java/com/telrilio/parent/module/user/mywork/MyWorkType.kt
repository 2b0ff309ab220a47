/*
 * Work categories, each pairing a key with a display label.
 */
package com.telrilio.parent.module.user.mywork

enum class MyWorkType(val key: String, val valueStr: String) {
    ALL("", "全部"), BOOK("BOOK", "绘本作品"), TALK("TALK", "外教作品");

    companion object {

        /**
         * Matches by display label, not by key; any label that matches nothing returns ALL.
         */
        fun getType(desc: String): MyWorkType {
            values().forEach {
                if (it.valueStr == desc) {
                    return it
                }
            }
            return ALL
        }
    }
}
