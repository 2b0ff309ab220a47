/*
 * Video lesson model read from JSON and passed between components as a Parcelable. It exposes its
 * fields through the BaseMedia accessors, so player code can treat it like any other media.
 */
package com.telrilio.parent.study.media.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.telrilio.parent.study.media.BaseMedia
import kotlinx.android.parcel.Parcelize

/**
 * 视频课
 */
@Parcelize
data class Video(@SerializedName("videoKey")
                 val id: String,
                 @SerializedName("videoName")
                 val name: String?,
                 val coverUrl: String?,
                 var videoUrl: String?,
                 val duration: Long) : BaseMedia(), Parcelable {
    override fun getMediaId(): String {
        return id
    }

    override fun getMediaName(): String? {
        return name
    }

    override fun getMediaPlayUrl(): String? {
        return videoUrl
    }

    override fun getMediaDuration(): Long {
        // The stored duration is multiplied by 1000 on the way out, so a stored duration of 90 is
        // reported as 90000.
        return duration * 1000
    }

    override fun getMediaCoverUrl(): String? {
        return coverUrl
    }

    /**
     * Equality uses only id and videoUrl, and name, cover and duration are ignored. Because
     * videoUrl is a var, an instance's equality and hash can change after it is put in a set or
     * used as a map key.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Video

        if (id != other.id) return false
        if (videoUrl != other.videoUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (videoUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Video(id=$id, name=$name, coverUrl=$coverUrl, videoUrl=$videoUrl, duration=$duration)"
    }
}
