/*
 * One page of study letter records together with the paging counters returned alongside it.
 */
package com.telrilio.parent.module.user.bean

import java.util.ArrayList

data class StudyLetterResult(
    val records: ArrayList<StudyLetterEntity>,
    val total: Int,
    val size: Int,
    val current: Int,
    val pages: Int
)
