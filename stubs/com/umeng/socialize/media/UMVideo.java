// Plain stand-in for the Umeng share SDK's video media: only the members the app calls.
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
    private final String url;

    public UMVideo(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "UMVideo{" + url + ", " + getTitle() + "}";
    }
}
