/*
 * Starts mirroring to a chosen device from where local or current mirror playback stands.
 */
package com.telrilio.parent.study.mirror

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.telrilio.player.extra.PlayerManager

fun MirrorController.startPlayMedia(playerManager: PlayerManager, isInMirror:Boolean, serviceInfo: LelinkServiceInfo){
    var currentPosition = 0L
    // A missing player yields position 0.
    if(isInMirror){//本身就是投屏状态，取MirrorPlayer的position
        currentPosition = playerManager.mirrorPlayer?.currentPosition ?: 0L
    }else{//从本地切换到投屏模式，取SimplePlayer的position
        currentPosition = playerManager.simplePlayer?.currentPosition ?: 0L
    }
    seekTo(currentPosition)
    setDataSource(playerManager.currentMedia)
    setPlayMode(playerManager.playMode)
    startPlayMedia(serviceInfo)
}
