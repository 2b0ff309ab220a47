/*
 * Extracts the report id from a finish response, accepting only a successful call whose reportId
 * is positive.
 */
package com.telrilio.parent.module.extension

import com.telrilio.parent.study.net.bean.response.HomeworkPicbookFollowFinishBean
import com.melmemex.http.HttpResult

internal object ReportIdExtractor : (HttpResult<HomeworkPicbookFollowFinishBean>) -> Int {

    override fun invoke(it: HttpResult<HomeworkPicbookFollowFinishBean>): Int {
        // A reportId of 0 or less counts as a failure and throws with the response's code and
        // message, even when isSuccess is true.
        if (it.isSuccess && it.result.reportId > 0) {
            return it.result.reportId
        }
        throw Exception("api return code=${it.code}, message=${it.message}")
    }

}
