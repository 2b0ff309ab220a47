/*
 * Contract for one environment's base URLs: API server, web pages, Laya, and Laya game.
 */
package com.telrilio.commonlib.http.httpUrl

/**
 * 此接口用于构建网络请求url的配置的编写
 */
interface IBaseHttpUrl {

    //服务器请求，http://、https://
    fun getServerUrl(): String

    //网页请求，http://、https://
    fun getWebUrl(): String

    //laya环境
    fun getLayaUrl(): String

    fun getLayaGameUrl(): String

}
