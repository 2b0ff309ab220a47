package com.telrilio.commonlib.http.helper;

import com.telrilio.commonlib.http.IBaseSubscriber;

/**
 * <p>
 * 数据通用处理 一般为token过期
 * <p>
 */
public interface INetHandler<T> {

    /**
     * 处理子类响应
     *
     * @param dataHandler 用于处理是否继续回调
     * @param response    服务器返回的网络数据封装实体类
     */
    public void handleNetResponse(IBaseSubscriber<T> dataHandler, T response);
}
