/*
 * IBaseHttpUrl implementation returning another fixed set of base addresses for the web pages, API
 * server, Laya app and Laya game pages.
 */
package com.telrilio.commonlib.http.httpUrl;

/**
 * 正式包地址
 */
public class MyxReleaseHttpUrl implements IBaseHttpUrl {
    @Override
    public String getWebUrl() {
        return "http://parent-web.beta-edu.example";
    }

    @Override
    public String getServerUrl() {
        return "http://parent-api.airoom.beta-edu.example";
    }

    @Override
    public String getLayaUrl() {
        return "http://app-laya.beta-edu.example";
    }

    @Override
    public String getLayaGameUrl() {
        return "http://parent-atlantis.beta-edu.example";
    }
}
