/*
 * A mutable record with an empty constructor and getters and setters. It can be built empty and
 * filled field by field, or built in one call. toString lists every field, for logs.
 */
package com.telrilio.player.record;

/**
 * Where playback of one media in a playlist stopped: its index, position and whether it was finished.
 */
public class MediaRecord {
    private String mediaId;
    private int num;
    private long position;
    private boolean complete;

    /**
     * Until the setters run, mediaId is null, num and position are 0, and complete is false.
     */
    public MediaRecord() {
    }

    /**
     * Arguments come in the order mediaId, num, position, complete, the same order toString uses.
     */
    public MediaRecord(String mediaId, int num, long position, boolean complete) {
        this.mediaId = mediaId;
        this.num = num;
        this.position = position;
        this.complete = complete;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    @Override
    public String toString() {
        return "MediaRecord{mediaId=" + mediaId + ", num=" + num + ", position=" + position + ", complete=" + complete + "}";
    }
}
