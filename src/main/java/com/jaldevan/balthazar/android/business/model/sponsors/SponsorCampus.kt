/*
 * Represents a campus whose children are its formations, as an ISponsorObject node that can travel
 * in a Parcel. writeToParcel writes id, name, a presence flag, then a count and each formation
 * inline; createFromParcel reads the same fields in the same order, so both must change together.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

import android.os.Parcel
import android.os.Parcelable

data class SponsorCampus(
    override val id: String?,
    override val name: String?,
    val sponsorFormations: List<SponsorFormation>?) : ISponsorObject, Parcelable {

    /**
     * Formations are the only children, so a null formation list yields null children.
     */
    override fun getChildSponsorObjects(): List<ISponsorObject>? {
        return sponsorFormations
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        // The 0/1 flag keeps null apart from empty: null writes only 0, while an empty list writes
        // 1 then a size of 0 and reads back as an empty list.
        if (sponsorFormations == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sponsorFormations.size)
            for (sponsorFormation in sponsorFormations) {
                // Formations are written without a class name, so the reader must call
                // SponsorFormation.createFromParcel directly.
                sponsorFormation.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<SponsorCampus> {
        override fun createFromParcel(parcel: Parcel): SponsorCampus {
            val id = parcel.readString()
            val name = parcel.readString()
            val hasFormations = parcel.readInt() != 0
            val formations : MutableList<SponsorFormation>?
            if (hasFormations) {
                val size = parcel.readInt()
                formations = ArrayList(size)
                for (i in 0 until size) {
                    formations.add(SponsorFormation.createFromParcel(parcel))
                }
            } else {
                formations = null
            }
            return SponsorCampus(id = id, name = name, sponsorFormations = formations)
        }

        override fun newArray(size: Int): Array<SponsorCampus?> {
            return arrayOfNulls(size)
        }
    }
}
