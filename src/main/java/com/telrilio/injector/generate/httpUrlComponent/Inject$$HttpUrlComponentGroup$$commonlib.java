/*
 * Fills a map the caller supplies, linking string keys to the URL classes they select. The caller
 * owns the map and reads it after loadInto returns.
 */
package com.telrilio.injector.generate.httpUrlComponent;

import com.telrilio.commonlib.http.httpUrl.DebugHttpUrl;
import com.telrilio.commonlib.http.httpUrl.MyxReleaseHttpUrl;
import com.telrilio.commonlib.http.httpUrl.ReleaseHttpUrl;
import com.telrilio.commonlib.http.httpUrl.UatHttpUrl;
import com.telrilio.injector.facade.annotation.IHttpUrlComponentGroup;

import java.util.Map;

public class Inject$$HttpUrlComponentGroup$$commonlib implements IHttpUrlComponentGroup {
  @Override
  public void loadInto(Map<String, Class> routes) {
    // Map.put replaces an existing entry, so a later put with the same key overrides this class.
    routes.put("release-any", ReleaseHttpUrl.class);
    routes.put("any-meiyanxing", MyxReleaseHttpUrl.class);
    routes.put("uat-any", UatHttpUrl.class);
    routes.put("debug-any", DebugHttpUrl.class);
  }
}
