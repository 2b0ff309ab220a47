/*
 * Bundles three HTTP results into one object by passing them, in order, to Combined3Response.
 * Their types match the responses of StudyApi's getCoinSummary, getActivityCheckUp and
 * getCurrentChildInfo.
 */
package com.telrilio.parent.study.module.main2.bean

import com.telrilio.commonlib.bean.CoinSummaryInfo
import com.telrilio.commonlib.http.bean.Combined3Response
import com.telrilio.commonlib.user.Child
import com.melmemex.http.HttpResult

class Study2CombinedResult(
    response1: HttpResult<CoinSummaryInfo>,
    response2: HttpResult<Boolean>,
    response3: HttpResult<Child>
) : Combined3Response<HttpResult<CoinSummaryInfo>, HttpResult<Boolean>,
    HttpResult<Child>>(response1, response2, response3)
