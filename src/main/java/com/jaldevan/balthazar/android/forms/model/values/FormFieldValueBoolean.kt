/*
 * Wraps a nullable Boolean form value and writes it into a Parcel as a presence int, followed by a
 * 1/0 int only when a value exists.
 */
package com.jaldevan.balthazar.android.forms.model.values

import android.os.Parcel
import android.os.Parcelable

data class FormFieldValueBoolean(override val value: Boolean?) : FormFieldValue<Boolean?>, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        when (value) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeInt(if (value) 1 else 0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<FormFieldValueBoolean> {
        override fun createFromParcel(parcel: Parcel): FormFieldValueBoolean {
            // The flag is read first, and the second int is read only when the flag is nonzero. So
            // null stores one int 0, and true stores 1 then 1.
            return FormFieldValueBoolean(if (parcel.readInt() == 0) null else parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<FormFieldValueBoolean?> {
            return arrayOfNulls(size)
        }
    }
}
