/*
 * No-op PlayCallBack, so subclasses override only the callbacks they need. onResume and onPause
 * already have defaults.
 */
package com.telrilio.commonlib.player;

public class PlayCallBackAdapter implements PlayCallBack {
  @Override
  public void onComplete() {

  }

  @Override
  public void onPlayStart(int index, Media audioInfo) {

  }

  @Override
  public void onPlayEnd(int index, Media audioInfo) {

  }

  @Override
  public void onError(int index, Exception exception) {

  }
}
