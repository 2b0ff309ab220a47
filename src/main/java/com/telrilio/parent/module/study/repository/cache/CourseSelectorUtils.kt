/*
 * Stores and reads back the last selected report course as a parcelable in key-value storage,
 * keyed by the current child's id so each child keeps its own selection.
 */
package com.telrilio.parent.module.study.repository.cache

import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.util.KvUtil
import com.telrilio.parent.module.study.repository.bean.Course4Report

fun getLastSelectedCourse(): Course4Report? {
    return KvUtil.decodeParcelable(null, "$COURSE_REPORT${UserManager.getCurrentChildId()}", Course4Report::class.java)
}

fun saveSelectedCourse(course: Course4Report) {
    KvUtil.encodeParcelable(null, "$COURSE_REPORT${UserManager.getCurrentChildId()}", course)
}

const val COURSE_REPORT: String = "course_report_"
