package com.telrilio.player.record

import com.telrilio.player.Media

/**
 * Called by PlayerManager whenever a media's play record changes, so the host can store it.
 */
interface MediaRecordListener {
    fun onSaveMediaRecord(media: Media, record: MediaRecord)
}
