/*
 * Keeps a study time in seconds for one task item per calendar day in key-value storage, with the
 * key built from the current child id, the task item id, the year and the day of year.
 */
package com.telrilio.parent.module.university

import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.util.KvUtil
import java.util.Calendar

const val LOCAL_STUDY_TIME = "local_study_time_%s_%s_%s_%s"
fun saveLocalStudyTime(taskItemId: Int, studyTimeSec: Int) {
    val calendar = Calendar.getInstance()
    KvUtil.encode(
        key = String.format(
            LOCAL_STUDY_TIME,
            UserManager.getCurrentChildId(),
            taskItemId,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.DAY_OF_YEAR)
        ), studyTimeSec
    )
}
fun getLocalStudyTime(taskItemId: Int): Int? {
    val calendar = Calendar.getInstance()
    // Built exactly as in saveLocalStudyTime, so after midnight the lookup uses a new key and
    // values from earlier days are no longer read.
    val key = String.format(
        LOCAL_STUDY_TIME,
        UserManager.getCurrentChildId(),
        taskItemId,
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.DAY_OF_YEAR)
    )
    return KvUtil.decodeInt(
        null,
        key
    )
}
