/*
 * Stores, reads and removes the last chosen lesson in key-value storage under a key made of
 * LAST_LESSON_ID followed by the current child id, so each child keeps its own lesson.
 */
package com.telrilio.parent.module.university

import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.util.KvUtil
import com.telrilio.parent.module.university.bean.LessonParameter

const val LAST_LESSON_ID = "lastLessonId_"
fun saveLastLesson(lessonParameter: LessonParameter) {
    KvUtil.encodeParcelable(null, "$LAST_LESSON_ID${UserManager.getCurrentChildId()}", lessonParameter)
}

fun getLastLesson(): LessonParameter? {
    return KvUtil.decodeParcelable(
        null,
        "$LAST_LESSON_ID${UserManager.getCurrentChildId()}",
        LessonParameter::class.java
    )
}

fun getCurClassId(): Int? {
    return getLastLesson()?.classId
}

/**
 * Removes only the current child's entry; lessons stored for other children remain.
 */
fun clearLocalLesson() {
    KvUtil.removeKey(null, "$LAST_LESSON_ID${UserManager.getCurrentChildId()}")
}
