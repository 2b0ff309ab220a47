/*
 * Integer result codes for HTTP responses: data error, expired token, unsupported, and forced
 * version upgrade.
 */
package com.telrilio.commonlib.http.constant;

public interface CommHttpCode {
    //数据返回异常code=9000
    int NETWORK_ERROR = 9000;
    //token过期
    int TOKEN_EXPIRE = 4001;
    //code=9999 不支持
    int UN_SUPPORT = 9999;
    /**
     * 数据返回成功，但是需要版本强制升级
     */
    int NEED_FORCE_UPDATE = 40010;
}
