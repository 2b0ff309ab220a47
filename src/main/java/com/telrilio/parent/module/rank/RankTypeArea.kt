/*
 * Source-retained annotation used as a namespace for the area scope strings and their mapping to a
 * display label and a share range.
 */
package com.telrilio.parent.module.rank

import com.telrilio.commonlib.widget.share.bean.IRankingShareData

@Retention(AnnotationRetention.SOURCE)
annotation class RankTypeArea {
    companion object {

        const val CLASS = "CLASS"
        const val SCHOOL = "INST"
        const val ALL = "COUNTRY"


        /**
         * Anything other than CLASS or "INST" maps to the country label, including ALL and empty
         * strings. parseShareDisplay uses the same fallback to Country.
         */
        fun parseChinese(typeArea: String): String = when (typeArea) {
            CLASS -> "班级"
            SCHOOL -> "全校"
            else -> "全国"
        }

        fun parseShareDisplay(typeArea: String): IRankingShareData.Range {
            return when (typeArea) {
                CLASS -> IRankingShareData.Range.Class
                SCHOOL -> IRankingShareData.Range.School
                else -> IRankingShareData.Range.Country
            }
        }

    }
}
