/*
 * Pairs a Media with its local file, an optional content Uri and a local-media flag, and reports
 * whether that content is available. It parcels itself by hand, writing the Media inline after a
 * presence marker. readFromParcel rebuilds a typed list from an untyped list read from a parcel.
 */
package com.jaldevan.balthazar.android.content.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.io.File

data class MediaWithFile(
        val media: Media?,
        val mediaFile: File?,
        var mediaUri: Uri? = null,
        val isLocalMedia: Boolean = false
) : Parcelable {

    /**
     * mediaUri stays null and isLocalMedia stays false.
     */
    constructor(media: Media?, mediaFile: File?) : this(media, mediaFile, null)

    /**
     * Boolean sur l'existence du fichier média. Récupère l'uri de la ressource,
     * si absent refait un check sur l'existence du fichier.
     */
    fun isFileExists(): Boolean {
        // Any non-null Uri counts as present without being resolved. Otherwise the file must exist
        // and be non-empty, so a zero-length file gives false.
        if (mediaUri != null) {
            return true
        }
        val localMediaFile = mediaFile ?: return false
        return localMediaFile.exists() && localMediaFile.length() > 0
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Media is written inline rather than through writeParcelable, so createFromParcel must read
     * the same marker and then call Media.CREATOR directly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (media == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            media.writeToParcel(dest, flags)
        }
        dest.writeSerializable(mediaFile)
        dest.writeParcelable(mediaUri, flags)
        dest.writeInt(if (isLocalMedia) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaWithFile> = object : Parcelable.Creator<MediaWithFile> {
            override fun createFromParcel(parcel: Parcel): MediaWithFile {
                return MediaWithFile(
                        media = if (parcel.readInt() == 0) null else Media.CREATOR.createFromParcel(parcel),
                        mediaFile = parcel.readSerializable() as File?,
                        mediaUri = parcel.readParcelable(MediaWithFile::class.java.classLoader),
                        isLocalMedia = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<MediaWithFile?> {
                return arrayOfNulls(size)
            }
        }

        fun readFromParcel(parcel: Parcel): ArrayList<MediaWithFile> {
            val contents = ArrayList<MediaWithFile>()
            // A null list yields an empty result, and elements of any other type are dropped, so
            // the returned list is never null.
            parcel.readArrayList(MediaWithFile::class.java.classLoader)
                    ?.filterIsInstance<MediaWithFile>()
                    ?.let { contents.addAll(it) }
            return contents
        }
    }

}
