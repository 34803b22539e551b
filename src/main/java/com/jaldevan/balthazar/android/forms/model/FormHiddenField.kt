/*
 * Holds a named form value with a title and an optional display condition, and writes it into a
 * Parcel by hand, with the strings first and the condition last.
 */
package com.jaldevan.balthazar.android.forms.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class FormHiddenField(
        val name: String?,
        val title: String?,
        val value: String?,
        val displayCondition: FormDisplayCondition?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeString(value)
        // A 0 or 1 int flag marks whether condition bytes follow, so a null condition costs one
        // int and the reader stays aligned.
        if (displayCondition == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            displayCondition.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FormHiddenField> {
        override fun createFromParcel(parcel: Parcel): FormHiddenField {
            return FormHiddenField(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcelableCreator<FormDisplayCondition>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<FormHiddenField?> {
            return arrayOfNulls(size)
        }
    }
}
