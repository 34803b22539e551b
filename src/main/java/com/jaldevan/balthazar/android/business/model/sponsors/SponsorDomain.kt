/*
 * Carries a sponsor domain's id and name across a Parcel by writing the two nullable strings in
 * order and reading them back in the same order.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

import android.os.Parcel
import android.os.Parcelable

data class SponsorDomain(
    val id: String?,
    val name: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match the read order in createFromParcel, since a Parcel stores values
     * positionally.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<SponsorDomain> {
        override fun createFromParcel(parcel: Parcel): SponsorDomain {
            return SponsorDomain(
                id = parcel.readString(),
                name = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SponsorDomain?> {
            return arrayOfNulls(size)
        }
    }
}
