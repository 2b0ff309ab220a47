/*
 * Returns one fixed set of base addresses (web pages, API server, and the two Laya pages) as one
 * of several IBaseHttpUrl implementations.
 */
package com.telrilio.commonlib.http.httpUrl;

public class DebugHttpUrl implements IBaseHttpUrl {
  @Override
  public String getWebUrl() {
    return "http://parent-web-test.alpha-edu.example";
  }

  @Override
  public String getServerUrl() {
    return "http://parent-api-test.aiclassroom.alpha-edu.example";
  }

  @Override
  public String getLayaUrl() {
    return "http://laya-app-test.alpha-edu.example";
  }

  @Override
  public String getLayaGameUrl() {
    return "http://parent-atlantis-test.alpha-edu.example";
  }
}
