package com.telrilio.parent.module.discovery.bean

import com.melmemex.http.HttpResult

/**
 *发现的合并后的实体
 */
class ConbinedDiscoveryIndexResult(
        val ideaVideoDatas: HttpResult<List<DiscoveryVideoBean>?>,
        val effectVideoDatas: HttpResult<List<DiscoveryVideoBean>?>,
        val starVideoDatas: HttpResult<List<StarWorksVideoBean>?>
) {

}
