/*
 * Base for playable media. Subclasses give the id, name and play URL. It builds the player's Media
 * from these and chooses a cover image.
 */
package com.telrilio.parent.study.media;

import android.os.Parcelable;
import com.telrilio.player.Media;

/**
 * @Description 媒体基类
 */
public abstract class BaseMedia implements Parcelable {
    public abstract String getMediaId();

    public abstract String getMediaName();

    public String getMediaCoverUrl() {
        return null;
    }

    public abstract String getMediaPlayUrl();

    public long getMediaDuration() {
        return 0L;
    }

    public Media toMedia() {
        return new Media.Builder()
            .setMediaId(getMediaId())
            .fromNet(getMediaPlayUrl())
            .setMediaName(getMediaName())
            .setMediaDuration(getMediaDuration())
            .build();
    }

    public String getSimpleMediaCoverUrl() {
        String playUrl = this.getMediaPlayUrl();
        String cover;
        // A non-empty cover URL is used as it is. Otherwise the fixed query is appended to the
        // play URL: "a.mp4" gives "a.mp4?vframe/jpg/offset/60/w/480/h/270". With no play URL the
        // result is null.
        if (getMediaCoverUrl() != null && !getMediaCoverUrl().isEmpty()) {
            cover = getMediaCoverUrl();
        } else if (playUrl == null || playUrl.isEmpty()) {
            cover = null;
        } else {
            cover = playUrl + "?vframe/jpg/offset/60/w/480/h/270";
        }

        return cover;
    }
}
