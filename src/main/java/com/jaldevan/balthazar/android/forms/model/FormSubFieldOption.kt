/*
 * Holds an option's title and value strings and parcels them as two strings.
 */
package com.jaldevan.balthazar.android.forms.model

import android.os.Parcel
import android.os.Parcelable

data class FormSubFieldOption(
    val title: String?,
    val value: String?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<FormSubFieldOption> {
        override fun createFromParcel(parcel: Parcel): FormSubFieldOption {
            // The first string read is the title and the second is the value, matching the write
            // order in writeToParcel.
            return FormSubFieldOption(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<FormSubFieldOption?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(value)
    }
}
