/*
 * Wraps a nullable list of strings and parcels it with the platform string-list calls, which
 * encode a null list on their own.
 */
package com.jaldevan.balthazar.android.forms.model.values

import android.os.Parcel
import android.os.Parcelable

data class FormFieldValueListString(override val value: List<String>?) : FormFieldValue<List<String>?>, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(value)
    }

    companion object CREATOR : Parcelable.Creator<FormFieldValueListString> {
        override fun createFromParcel(parcel: Parcel): FormFieldValueListString {
            // createStringArrayList gives null for a list written as null and otherwise a new
            // ArrayList, mirroring writeStringList.
            return FormFieldValueListString(parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<FormFieldValueListString?> {
            return arrayOfNulls(size)
        }
    }
}
