/*
 * Source-retained annotation holding the time scope strings and their mapping to a display label
 * and a share cycle.
 */
package com.telrilio.parent.module.rank

import com.telrilio.commonlib.widget.share.bean.IRankingShareData

@Retention(AnnotationRetention.SOURCE)
annotation class RankTypeTime {
    companion object {
        const val WEEK = "WEEK"
        const val MONTH = "MONTH"
        const val ALL = "ALL"
        const val DAY = "DAY"


        /**
         * Any unknown string, such as an empty one from missing arguments, gives the same result
         * as ALL. pareseShareDisplay below falls back to Cycle.ALL in the same way.
         */
        fun parseChinese(typeTime: String): String {
            return when (typeTime) {
                WEEK -> "周榜"
                MONTH -> "月榜"
                DAY -> "日榜"
                else -> "总榜"
            }
        }

        fun pareseShareDisplay(typeTime: String): IRankingShareData.Cycle {
            return when (typeTime) {
                WEEK -> IRankingShareData.Cycle.WEEK
                MONTH -> IRankingShareData.Cycle.MONTH
                DAY -> IRankingShareData.Cycle.DAY
                else -> IRankingShareData.Cycle.ALL
            }
        }

    }
}
