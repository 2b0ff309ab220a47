package com.telrilio.commonlib.player;

public interface PlayCallBack {
    /**
     * 播放结束
     */
    void onComplete();

    /**
     * 播放开始回调
     *
     * @param index
     * @param audioInfo
     */
    void onPlayStart(int index, Media audioInfo);

    /**
     * 播放恢复回调
     *
     * @param index
     * @param audioInfo
     */
    default void onResume(int index, Media audioInfo) {
    }

    /**
     * 播放暂停回调
     *
     * @param index
     * @param audioInfo
     */
    default void onPause(int index, Media audioInfo) {
    }

    /**
     * 播放结束回调
     *
     * @param index
     * @param audioInfo
     */
    void onPlayEnd(int index, Media audioInfo);

    /**
     * 播放出错
     *
     * @param exception
     */
    void onError(int index, Exception exception);
}
