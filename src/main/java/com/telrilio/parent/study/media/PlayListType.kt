/*
 * Play list kinds keyed by integer value, as read from the XML type attribute.
 */
package com.telrilio.parent.study.media

/**
 * @Description PlayListType
 */
enum class PlayListType(val value:Int) {
    LISTENING(1),
    CLASSROOM(2),

    VIDEO(3),

    UNKNOWN(0);

    companion object {
        /**
         * A null id or an unmatched one, such as 5, gives UNKNOWN.
         */
        fun parse(id: Int?): PlayListType {
            return values().find { id != null && it.value == id } ?: UNKNOWN
        }
    }
}
