/*
 * Wraps a nullable Date and parcels it through Java serialization, which records null itself, so
 * no separate presence flag is written.
 */
package com.jaldevan.balthazar.android.forms.model.values

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class FormFieldValueDate(override val value: Date?) : FormFieldValue<Date?>, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(value)
    }

    companion object CREATOR : Parcelable.Creator<FormFieldValueDate> {
        override fun createFromParcel(parcel: Parcel): FormFieldValueDate {
            // The cast targets Date? so that the null read back for a null value is accepted
            // rather than rejected.
            return FormFieldValueDate(parcel.readSerializable() as Date?)
        }

        override fun newArray(size: Int): Array<FormFieldValueDate?> {
            return arrayOfNulls(size)
        }
    }
}
