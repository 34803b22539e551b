/*
 * Carries a sponsor id and its name across a Parcel by writing the two nullable strings in order
 * and reading them back in the same order.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

import android.os.Parcel
import android.os.Parcelable

data class SponsorId(
    val id: String?,
    val name: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)

    }

    companion object CREATOR : Parcelable.Creator<SponsorId> {
        /**
         * Named arguments follow the write order: id is read first, then name.
         */
        override fun createFromParcel(parcel: Parcel): SponsorId {
            return SponsorId(
                id = parcel.readString(),
                name = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SponsorId?> {
            return arrayOfNulls(size)
        }
    }
}
