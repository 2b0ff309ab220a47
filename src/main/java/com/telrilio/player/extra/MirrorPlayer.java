/*
 * Contract for a player that sends media to another device. A caller sets a Media and starts
 * playback, with or without a Parcelable for the target. It can then control and seek playback,
 * set the loop mode and release the player. Its listeners are the same PlayerEventListener type as
 * local playback uses.
 */
package com.telrilio.player.extra;

import android.os.Parcelable;

import com.telrilio.player.Media;
import com.telrilio.player.PlayerEventListener;

/**
 * A player that plays on a cast device; serviceInfo names the device.
 */
public interface MirrorPlayer {
    void setDataSource(Media media);

    Media getCurrentMedia();

    void startPlayMedia();

    void startPlayMedia(Parcelable serviceInfo);

    void play();

    void pause();

    void seekTo(Long positionMs);

    void setStartPosition(Long positionMs);

    void stop();

    void setPlayMode(PlayMode playMode);

    PlayMode getPlayMode();

    long getCurrentPosition();

    String getPlayerStatus();

    void release();

    void addPlayerEventListener(PlayerEventListener listener);

    void removePlayerEventListener(PlayerEventListener listener);
}
