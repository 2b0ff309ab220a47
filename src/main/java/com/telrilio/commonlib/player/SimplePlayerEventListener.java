/*
 * No-op PlayerEventListener, so subclasses override only the events they need.
 */
package com.telrilio.commonlib.player;

public class SimplePlayerEventListener implements PlayerEventListener {
  @Override
  public void onComplete() {

  }

  @Override
  public void onPlayerError(Exception e) {

  }

  @Override
  public void onPlayerStateChanged(int playerState) {

  }

  @Override
  public void onResourceReady() {

  }
}
