package com.telrilio.parent.music;

/**
 * An item PlayManager can play; getSongUrl is what PlayService loads.
 */
public interface Song {
    String getSongId();

    String getSongName();

    String getSongCover();

    String getSongUrl();

    int getSongDuration();
}
