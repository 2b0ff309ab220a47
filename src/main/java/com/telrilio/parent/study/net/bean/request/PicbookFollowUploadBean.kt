/*
 * Groups a book id, a list of follow results and a course id; the homework item and task ids
 * default to null when omitted.
 */
package com.telrilio.parent.study.net.bean.request

import com.telrilio.commonlib.bean.PicbookFollowResultBean

data class PicbookFollowUploadBean(
    val bookId: Int,
    val contentList: List<PicbookFollowResultBean>,
    val studentCourseId: Int,
    val homeworkItemId: Int? = null,
    val taskId: Int? = null
)
