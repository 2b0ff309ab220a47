package com.telrilio.commonlib.player;

public interface PlayerEventListener {

    /**
     * 当前音频播放完成
     */
    void onComplete();

    /**
     * 当前音频播放错误
     *
     * @param e
     */
    void onPlayerError(Exception e);

    /**
     * 播放状态改变
     *
     * @param playerState {@link PlayerState}
     */
    void onPlayerStateChanged(int playerState);

    /**
     * 当前音频准备完成
     */
    void onResourceReady();
}
