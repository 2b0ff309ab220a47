// Plain stand-in for the Umeng share SDK's web-page media: only the members the app calls.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "UMWeb{" + url + ", " + getTitle() + "}";
    }
}
