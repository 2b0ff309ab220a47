/*
 * IBaseHttpUrl implementation whose Laya addresses point straight at index.html pages; the Laya
 * game address uses https while the others use http.
 */
package com.telrilio.commonlib.http.httpUrl;

public class ReleaseHttpUrl implements IBaseHttpUrl {
  @Override
  public String getWebUrl() {
    return "http://parent-web.alpha-edu.example";
  }

  @Override
  public String getServerUrl() {
    return "http://parent-api.aiclassroom.alpha-edu.example";
  }

  @Override
  public String getLayaUrl() {
    return "http://res.alpha-edu.example/laya-app-prod/index.html";
  }

  @Override
  public String getLayaGameUrl() {
    return "https://res.alpha-edu.example/laya-parent-atlantis/index.html";
  }
}
