/*
 * Wraps a nullable String and parcels it with one writeString/readString pair. Null comes back as
 * null, and an empty string stays empty.
 */
package com.jaldevan.balthazar.android.forms.model.values

import android.os.Parcel
import android.os.Parcelable

data class FormFieldValueString(override val value: String?) : FormFieldValue<String?>, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<FormFieldValueString> {
        override fun createFromParcel(parcel: Parcel): FormFieldValueString {
            // Exactly one string is read, matching the single write in writeToParcel.
            return FormFieldValueString(parcel.readString())
        }

        override fun newArray(size: Int): Array<FormFieldValueString?> {
            return arrayOfNulls(size)
        }
    }
}
