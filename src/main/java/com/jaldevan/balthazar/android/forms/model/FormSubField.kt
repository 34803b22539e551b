/*
 * Holds a sub-field's title and two optional lists, one of FormSubFieldOption and one of
 * FormFieldValidation, and parcels them. Either list may be null or may contain nulls. Each list
 * is therefore written as a presence flag, then a size, then for each entry a presence flag
 * followed by the entry's own data. createFromParcel reads this same sequence back.
 */
package com.jaldevan.balthazar.android.forms.model

import android.os.Parcel
import android.os.Parcelable

data class FormSubField(
    val title: String?,
    val options: MutableList<FormSubFieldOption?>?,
    val validation: MutableList<FormFieldValidation?>?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<FormSubField> {
        override fun createFromParcel(parcel: Parcel): FormSubField {
            return FormSubField(
                title = parcel.readString(),
                options = if (parcel.readInt() != 0) {
                    // This is reached only when the list flag was nonzero; the size then fixes how
                    // many per-entry flags follow.
                    val size = parcel.readInt()
                    MutableList(size = size) {
                        // A zero flag stands for a null entry, so nulls keep their positions
                        // through the round trip.
                        if (parcel.readInt() != 0) {
                            FormSubFieldOption.CREATOR.createFromParcel(parcel)
                        } else {
                            null
                        }
                    }
                } else {
                    null
                },
                validation = if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    MutableList(size = size) {
                        if (parcel.readInt() != 0) {
                            FormFieldValidation.CREATOR.createFromParcel(parcel)
                        } else {
                            null
                        }
                    }
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<FormSubField?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // For options = [x, null] this writes 1, 2, 1, x's data, 0; a null list writes only 0.
        if (options == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            val size = options.size
            parcel.writeInt(size)
            options.forEach { option ->
                if (option == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    option.writeToParcel(parcel, flags)
                }
            }
        }
        if (validation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            val size = validation.size
            parcel.writeInt(size)
            // The lambda parameter shadows the validation property, so inside this block the name
            // refers to a single entry.
            validation.forEach { validation ->
                if (validation == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    validation.writeToParcel(parcel, flags)
                }
            }
        }
    }
}
