// Small working replacement for the update plugin's check request: only the members the app calls.
package org.lzh.framework.updatepluginlib.model;

import java.util.HashMap;
import java.util.Map;

public class CheckEntity {
    private String url;
    private Map<String, String> headers = new HashMap<>();

    public CheckEntity setUrl(String url) {
        this.url = url;
        return this;
    }

    public CheckEntity setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public String getUrl() { return url; }

    public Map<String, String> getHeaders() { return headers; }
}
