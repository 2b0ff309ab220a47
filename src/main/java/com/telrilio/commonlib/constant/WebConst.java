/*
 * Key names under which a web page's type, address and extra info are passed.
 */
package com.telrilio.commonlib.constant;

public interface WebConst {
    /**
     * 网页类型：
     * 1. 其他
     * 2. 拓展绘本
     */
    String PAGE_TYPE = "page_type";
    /**
     * 网页地址
     */
    String PAGE_URL = "page_url";
    /**
     * 额外信息
     */
    String PAGE_EXTROINFO = "page_extroinfo";
}
