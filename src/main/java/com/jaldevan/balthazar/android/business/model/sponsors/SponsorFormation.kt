/*
 * Represents a formation as a leaf ISponsorObject that can be written to a Parcel as its id
 * followed by its name, both nullable strings.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

import android.os.Parcel
import android.os.Parcelable

data class SponsorFormation(
    override var id : String?,
    override var name : String?) : ISponsorObject, Parcelable {

    /**
     * A formation is always a leaf, so it reports null rather than an empty list.
     */
    override fun getChildSponsorObjects(): List<ISponsorObject>? {
        return null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<SponsorFormation> {
        override fun createFromParcel(parcel: Parcel): SponsorFormation {
            return SponsorFormation(parcel.readString(),parcel.readString())
        }

        override fun newArray(size: Int): Array<SponsorFormation?> {
            return arrayOfNulls(size)
        }
    }
}
