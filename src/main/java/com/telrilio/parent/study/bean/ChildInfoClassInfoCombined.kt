/*
 * Pairs a class-info list response with a child response by handing both to Combined2Response, in
 * that order, as its first and second values.
 */
package com.telrilio.parent.study.bean

import com.telrilio.commonlib.bean.ClassInfo
import com.telrilio.commonlib.http.bean.Combined2Response
import com.telrilio.commonlib.user.Child
import com.melmemex.http.HttpResult

class ChildInfoClassInfoCombined(
    response1: HttpResult<List<ClassInfo>>,
    response2: HttpResult<Child>
) : Combined2Response<HttpResult<List<ClassInfo>>, HttpResult<Child>>(response1, response2)
