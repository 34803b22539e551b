/*
 * Describes one piece of media content: its original, compressed and fallback URLs, thumbnail,
 * MIME type, kind, size, behaviour flags, group name and expiry in days. downloadUrl() chooses
 * which URL to fetch, and hasDifferentFallbackUrl() compares the fallback against that choice. The
 * is* properties classify the media, some by MIME type and some by MediaType. writeToParcel and
 * the CREATOR companion are a hand-written Parcelable pair that must handle every field in the
 * same order, with an int presence marker before each nullable non-string field.
 */
package com.jaldevan.balthazar.android.content.model

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.utils.TextUtils

data class Media(
        val id: String? = null,
        val url: String? = null,
        val urlCompressed: String? = null,
        val urlCompressedFallback: String? = null,
        val thumbnailUrl: String? = null,
        val mimeType: String? = null,
        val typeName: MediaType? = null,
        val width: Int? = null,
        val height: Int? = null,
        val forceSync: Boolean = false,
        val onDemand: Boolean = false,
        val doNotForceColorization: Boolean = false,
        val scaleToFit: Boolean = false,
        val mediaGroupName: String? = null,
        val expirationDays: Int? = null
) : Content, Parcelable {

    /**
     * Every other field keeps its default: the URLs are null and the flags are false.
     */
    constructor(id: String?, mediaType: MediaType?) : this(id = id, typeName = mediaType)

    /**
     * Returns URL of compressed media if not empty. Else returns URL of original media,
     * or an empty string if neither is set.
     */
    fun downloadUrl(): String? {
        // When neither URL is set this yields "" rather than null. For example, an empty
        // urlCompressed and a url of "a" gives "a", and both empty gives "".
        return when {
            !TextUtils.isEmpty(urlCompressed) -> urlCompressed
            !TextUtils.isEmpty(url) -> url
            else -> ""
        }
    }

    fun hasDifferentFallbackUrl(): Boolean {
        // This is true only if a fallback is set and it differs from downloadUrl(), ignoring case.
        // When no other URL is set, downloadUrl() is "", so any non-empty fallback counts as
        // different.
        return (!TextUtils.isEmpty(urlCompressedFallback) && !urlCompressedFallback.equals(downloadUrl(), true))
    }

    /**
     * The match ignores case, and a null mimeType gives false.
     */
    val isYoutubeVideo: Boolean
        get() = "video/youtube".equals(mimeType, true)

    val isVideo: Boolean
        get() = typeName == MediaType.VIDEO

    /**
     * Unlike isYoutubeVideo, this comparison is case-sensitive.
     */
    val isPDFFile: Boolean
        get() = "application/pdf" == this.mimeType

    val isLottieAnimation: Boolean
        get() = typeName == MediaType.LOTTIE_ANIMATION

    override fun id(): String? {
        return id
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match createFromParcel exactly, because inserting or moving a
     * write shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(url)
        dest.writeString(urlCompressed)
        dest.writeString(urlCompressedFallback)
        dest.writeString(thumbnailUrl)
        dest.writeString(mimeType)

        // The enum is stored by constant name, so renaming a constant makes MediaType.valueOf
        // throw for any parcel that holds the old name.
        if (typeName == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(typeName.name)
        }

        if (width == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(width)
        }
        if (height == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(height)
        }
        dest.writeInt(if (forceSync) 1 else 0)
        dest.writeInt(if (onDemand) 1 else 0)
        dest.writeInt(if (doNotForceColorization) 1 else 0)
        dest.writeInt(if (scaleToFit) 1 else 0)
        dest.writeString(mediaGroupName)
        if (expirationDays == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(expirationDays)
        }
    }

    /**
     * The companion is named CREATOR so that the class exposes the static CREATOR field that
     * Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<Media> {
        override fun createFromParcel(parcel: Parcel): Media {
            // A marker of 0 skips reading the value. A nonzero marker followed by a null type name
            // makes the !! throw.
            return Media(
                    id = parcel.readString(),
                    url = parcel.readString(),
                    urlCompressed = parcel.readString(),
                    urlCompressedFallback = parcel.readString(),
                    thumbnailUrl = parcel.readString(),
                    mimeType = parcel.readString(),
                    typeName = if (parcel.readInt() == 0) null else MediaType.valueOf(parcel.readString()!!),
                    width = if (parcel.readInt() == 0) null else parcel.readInt(),
                    height = if (parcel.readInt() == 0) null else parcel.readInt(),
                    forceSync = parcel.readInt() != 0,
                    onDemand = parcel.readInt() != 0,
                    doNotForceColorization = parcel.readInt() != 0,
                    scaleToFit = parcel.readInt() != 0,
                    mediaGroupName = parcel.readString(),
                    expirationDays = if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Media?> {
            return arrayOfNulls(size)
        }
    }
}
