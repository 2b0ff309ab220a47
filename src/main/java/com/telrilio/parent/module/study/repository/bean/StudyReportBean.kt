/*
 * Report month held as a yyyy-MM string, with year and month parsed from fixed character positions
 * on each read.
 */
package com.telrilio.parent.module.study.repository.bean

class StudyReportBean {
    /**
     * Format yyyy-MM
     */
    var date: String = ""

    var readFlag: Boolean = false

    val year: Int get() = date.substring(0, 4).toInt()

    val month: Int get() = date.substring(5, 7).toInt()


}
