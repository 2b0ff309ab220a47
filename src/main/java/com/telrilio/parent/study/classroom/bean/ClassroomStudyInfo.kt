/*
 * Carries a classroom's video list with the two counts, passing fixed remaining values to
 * BaseProcessInfo.
 */
package com.telrilio.parent.study.classroom.bean

import com.telrilio.parent.study.common.BaseProcessInfo
import com.telrilio.parent.study.media.bean.Video

class ClassroomStudyInfo(
    count: Int,
    currentCount: Int,
    val videoList: ArrayList<Video>
) : BaseProcessInfo(count, currentCount, true, 0L, 0L, false)
