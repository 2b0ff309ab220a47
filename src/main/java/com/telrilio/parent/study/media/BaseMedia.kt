package com.telrilio.parent.study.media

import android.os.Parcelable
import com.telrilio.player.Media

/**
 * @Description 媒体基类
 */
abstract class BaseMedia:Parcelable {
    abstract val mediaId:String?

    abstract val mediaName:String?

    open val mediaCoverUrl:String?
        get() = null

    abstract val mediaPlayUrl:String?

    open val mediaDuration:Long
        get() = 0L

    fun toMedia():Media {
        return Media.Builder()
            .setMediaId(mediaId)
            .fromNet(mediaPlayUrl)
            .setMediaName(mediaName)
            .setMediaDuration(mediaDuration)
            .build()
    }

    /**
     * An empty cover URL counts as missing; a cover is then derived by appending a fixed query to
     * the play URL, or null when there is no play URL.
     */
    fun getSimpleMediaCoverUrl():String? {
        val playUrl = this.mediaPlayUrl
        val cover: String? = if (!this.mediaCoverUrl.isNullOrEmpty()) {
            this.mediaCoverUrl!!
        } else if (playUrl.isNullOrEmpty()) {
            null
        } else {
            "$playUrl?vframe/jpg/offset/60/w/480/h/270"
        }

        return cover
    }
}
