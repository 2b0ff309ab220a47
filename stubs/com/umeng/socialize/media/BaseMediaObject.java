// Plain stand-in for the Umeng share SDK's media base: the title and description the app sets on shared media.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {
    private String title;
    private String description;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    /** Nothing is shared, so the thumbnail goes unused. */
    public void setThumb(UMImage thumb) {}
}
