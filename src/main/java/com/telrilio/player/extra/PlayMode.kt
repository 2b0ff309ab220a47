/*
 * Two loop modes: repeat one item, or repeat the whole list.
 */
package com.telrilio.player.extra

/**
 * 播放模式，value 为显示文字
 */
enum class PlayMode(val value: String) {
    SINGLE_LOOP("单曲循环"),
    PLAYLIST_LOOP("列表循环")
}
