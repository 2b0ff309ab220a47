package com.telrilio.parent.study.media

import com.telrilio.player.Media
import com.telrilio.player.extra.PlayMode

/**
 * @Description PlayListContract
 */
interface PlayListContract {
    /**
     * 更新播放列表title
     */
    fun updatePlayListTitle(title:CharSequence?)

    /**
     * 更新播放列表
     */
    fun updatePlayList(playList:List<BaseMedia>?)

    /**
     * 更新播放模式
     */
    fun updatePlayMode(playMode: PlayMode)

    /**
     * 更新播放列表中当前项
     */
    fun updatePlayListCurrentPlaying(media: Media?, needScroll:Boolean, position:Int)
}
