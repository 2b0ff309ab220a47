/*
 * Describes one playable item as an id, a display name, a Uri and a duration, and carries it
 * across Android Parcels. Instances are made through Builder or the companion shortcuts. These set
 * the Uri from a file path, network address, asset path or raw resource, then fill an empty id
 * with the Uri text. Equality and hashing use only the id and Uri, so two items differing only in
 * name or duration compare equal.
 */
package com.telrilio.player

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import java.io.File

/**
 * The primary constructor is private, so callers go through Builder, the companion factories or
 * the Parcel constructor.
 */
data class Media private constructor(
    private val id: String?,
    private val name: String?,
    private var uri: Uri?,
    private val duration: Long
) :
    Parcelable {

    /**
     * Reads the fields in the exact order writeToParcel writes them (id, name, uri, duration);
     * changing one side without the other shifts every later field.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readParcelable<Uri>(Uri::class.java.classLoader),
        source.readLong()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        // Uri is itself Parcelable; it is written with flags 0 and read back with Uri's class
        // loader.
        writeParcelable(uri, 0)
        writeLong(duration)
    }

    override fun describeContents() = 0

    // Two media are equal when they share id and uri; name and duration are ignored
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Media
        if (id != other.id) return false
        if (uri != other.uri) return false
        return true
    }

    /**
     * Combines the same two fields that equals compares, so equal items hash alike; a null field
     * counts as 0, so id "a" with no Uri hashes to 31 * "a".hashCode().
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (uri?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Media> = object : Parcelable.Creator<Media> {
            override fun createFromParcel(source: Parcel): Media = Media(source)
            override fun newArray(size: Int): Array<Media?> = arrayOfNulls(size)
        }

        @JvmStatic
        fun fromFile(path: String?): Media {
            return Builder().fromFile(path).build()
        }

        @JvmStatic
        fun fromFile(file: File): Media {
            return Builder().fromFile(file).build()
        }

        @JvmStatic
        fun fromNet(path: String?): Media {
            return Builder().fromNet(path).build()
        }

        @JvmStatic
        fun fromAssert(path: String): Media {
            return Builder().fromAssert(path).build()
        }

        @JvmStatic
        fun fromRaw(rawRes: Int): Media {
            return Builder().fromRaw(rawRes).build()
        }
    }

    /**
     * Repeats build()'s fallback for items read from a Parcel: the id when non-empty, else the Uri
     * text, else an empty string when both are null, so this never returns null.
     */
    val mediaId: String
        get() = (if (uri != null) {
            if (id.isNullOrEmpty()) uri.toString()
            else id
        } else id) ?: ""

    val mediaName: String?
        get() = name

    val mediaUri: Uri?
        get() = uri

    val mediaDuration: Long
        get() = duration

    /**
     * The JVM name differs from the property getter getMediaId to avoid a signature clash with it;
     * the same holds for the two functions below.
     */
    @JvmName("mediaIdOf")
    fun getMediaId() = mediaId

    @JvmName("mediaNameOf")
    fun getMediaName() = mediaName

    @JvmName("mediaUriOf")
    fun getMediaUri() = mediaUri

    class Builder {
        private var mediaId: String? = null
        private var mediaName: String? = null
        private var uri: Uri? = null
        /**
         * Stays 0 when setMediaDuration is never called.
         */
        private var duration: Long = 0

        fun setMediaId(mediaId: String?): Builder {
            this.mediaId = mediaId
            return this
        }

        fun setMediaName(mediaName: String?): Builder {
            this.mediaName = mediaName
            return this
        }

        fun setMediaDuration(duration: Long): Builder {
            this.duration = duration
            return this
        }

        fun fromFile(file: File): Builder {
            return fromFile(file.absolutePath)
        }

        fun fromFile(path: String?): Builder {
            // Each from* call replaces the Uri set by any earlier one, so only the last source
            // call counts.
            uri = Uri.parse(path)
            return this
        }

        fun fromNet(path: String?): Builder {
            uri = Uri.parse(path)
            return this
        }

        fun fromAssert(path: String?): Builder {
            uri = if (path.isNullOrEmpty()) null else Uri.parse("asset:///$path")
            return this
        }

        fun fromRaw(rawRes: Int): Builder {
            uri = RawResourceDataSource.buildRawResourceUri(rawRes)
            return this
        }

        /**
         * The id falls back to the Uri text only when a Uri exists and mediaId is null or empty;
         * e.g. fromRaw(r) with no id gets the raw-resource Uri string as its id, while with no Uri
         * the id stays as given, possibly null.
         */
        fun build(): Media {
            return Media(
                if (uri != null)
                    if (mediaId.isNullOrEmpty())
                        uri.toString()
                    else mediaId
                else mediaId,
                mediaName,
                uri,
                duration
            )
        }


    }
}
