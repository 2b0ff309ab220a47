/*
 * Source-only int codes returned by SimplePlayer.getPlayStatus. START and PLAYING separate the
 * first play of an item from a resume.
 */
package com.telrilio.commonlib.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PlayerState {
  int IDLE = 0;//空闲状态，未做任何事情
  int PLAYING = 1;//播放中,非第一次播放
  int START = 2;//第一次开始播放
  int PAUSE = 3;//暂停播放
  int ENDED = 4;//结束播放
  int BUFFERING = 5;//缓冲
}
