/*
 * Wraps a nullable three-state answer and parcels it as a presence int followed by the enum
 * constant's name. On read, valueOf rebuilds the constant from that name.
 */
package com.jaldevan.balthazar.android.forms.model.values

import android.os.Parcel
import android.os.Parcelable

data class FormFieldValueBooleanThreeStates(override val value: BooleanThreeState?) : FormFieldValue<BooleanThreeState?>, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        when (value) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                // Storing the name rather than the ordinal keeps parcels readable if the constants
                // are reordered. Renaming a constant would make valueOf throw when reading.
                parcel.writeString(value.name)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<FormFieldValueBooleanThreeStates> {
        override fun createFromParcel(parcel: Parcel): FormFieldValueBooleanThreeStates {
            return FormFieldValueBooleanThreeStates(if (parcel.readInt() == 0) null else BooleanThreeState.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<FormFieldValueBooleanThreeStates?> {
            return arrayOfNulls(size)
        }
    }
}
