/*
 * Contract for local playback. A caller sets a Media, prepares it (optionally starting at once),
 * then plays, pauses, seeks, stops and releases it. Listeners are told of state changes, and
 * seekTo takes milliseconds.
 */
package com.telrilio.player;

/**
 * Player contract behind {@link SimplePlayer}. Status strings: IDLE, BUFFERING, PLAYING, PAUSE, ENDED.
 */
public interface MediaPlayer {
    void setDataSource(Media media);

    void prepareDataSource();

    void prepareDataSource(boolean autoPlay);

    Media getCurrentMedia();

    long getCurrentPosition();

    long getDuration();

    String getPlayerStatus();

    boolean isPlaying();

    void seekTo(long positionMs);

    void play();

    void play(boolean restart);

    void pause();

    void pause(boolean force);

    void stop(boolean reset);

    void reset();

    void release();

    void addPlayerEventListener(PlayerEventListener listener);

    void removePlayerEventListener(PlayerEventListener listener);
}
