/*
 * Holds an optional id and an ordered list of TTSTrack values, built step by step through Builder
 * and carried across Android Parcels. writeToParcel stores the id, then the track count, then each
 * track in list order, and the private Parcel constructor reads them back in that same order, so
 * the two must be changed together.
 */
package com.jaldevan.balthazar.android.ui.core.tts

import android.os.Parcel
import android.os.Parcelable

/**
 * Class representing a playlist of TTS tracks
 * Instantiated using the interior Builder class
 */
data class TTSPlaylist(val id: String?, val tracks: List<TTSTrack>) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeInt(tracks.size)
            tracks.forEach { it.writeToParcel(this, flags) }
        }
    }

    /**
     * MutableList runs the creator once per counted slot, so a written count of 3 reads the next
     * three tracks from the parcel in order.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        MutableList(parcel.readInt()) { TTSTrack.CREATOR.createFromParcel(parcel) }
    )

    class Builder {

        var builderId: String? = null
        var builderTracks: MutableList<TTSTrack> = mutableListOf()

        fun id(id: String) = apply { this.builderId = id }

        fun addTrack(track: TTSTrack) = apply { this.builderTracks.add(track) }

        // The builder's own list is handed to the playlist, and a builder that never received an
        // id yields a null id.
        fun build() = TTSPlaylist(builderId, builderTracks)
    }

    companion object {
        fun newBuilder() = Builder()
        @JvmField
        val CREATOR: Parcelable.Creator<TTSPlaylist> = Creator()
    }

    /**
     * Referenced through CREATOR so Android can rebuild playlists, and arrays of them, from a
     * Parcel.
     */
    class Creator : Parcelable.Creator<TTSPlaylist> {
        override fun createFromParcel(parcel: Parcel): TTSPlaylist {
            return TTSPlaylist(parcel)
        }
        override fun newArray(size: Int): Array<TTSPlaylist?> {
            return arrayOfNulls(size)
        }
    }
}
