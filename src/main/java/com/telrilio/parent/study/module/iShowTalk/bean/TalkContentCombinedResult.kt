/*
 * Pairs two HttpResult values through Combined2Response: the first holds a TaskDownloadRecord that
 * may be null, and the second, itself nullable, holds an IShowTalkBean.
 */
package com.telrilio.parent.study.module.iShowTalk.bean

import com.telrilio.commonlib.http.bean.Combined2Response
import com.telrilio.parent.study.databases.download.TaskDownloadRecord
import com.telrilio.parent.study.net.bean.response.IShowTalkBean
import com.melmemex.http.HttpResult

class TalkContentCombinedResult(
    response1: HttpResult<TaskDownloadRecord?>,
    response2: HttpResult<IShowTalkBean>?
) :
    Combined2Response<HttpResult<TaskDownloadRecord?>, HttpResult<IShowTalkBean>?>(response1, response2)
