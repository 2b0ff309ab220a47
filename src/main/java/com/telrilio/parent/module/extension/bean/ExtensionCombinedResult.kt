/*
 * Pairs the banner-list response with the module-list response by handing both, banners first, to
 * Combined2Response's two-argument constructor.
 */
package com.telrilio.parent.module.extension.bean

import com.telrilio.commonlib.http.bean.Combined2Response
import com.melmemex.http.HttpResult

class ExtensionCombinedResult constructor(
    response1: HttpResult<List<ExtensionBanner>>,
    response2: HttpResult<List<ExtensionModuleBean>>
) : Combined2Response<HttpResult<List<ExtensionBanner>>, HttpResult<List<ExtensionModuleBean>>>(response1, response2)
