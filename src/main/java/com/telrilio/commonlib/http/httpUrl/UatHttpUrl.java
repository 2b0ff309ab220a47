/*
 * IBaseHttpUrl implementation returning a further fixed set of base addresses for the web pages,
 * API server, Laya app and Laya game.
 */
package com.telrilio.commonlib.http.httpUrl;

public class UatHttpUrl implements IBaseHttpUrl {
  @Override
  public String getWebUrl() {
    return "http://parent-web-uat.alpha-edu.example";
  }

  @Override
  public String getServerUrl() {
    return "http://parent-api-uat.aiclassroom.alpha-edu.example";
  }

  @Override
  public String getLayaUrl() {
    return "http://laya-app-uat.alpha-edu.example";
  }

  @Override
  public String getLayaGameUrl() {
    return "http://parent-atlantis-uat.alpha-edu.example";
  }
}
