/*
 * Holds one selectable option of a form field, with an optional display condition and subfield,
 * and writes it into an Android Parcel by hand. createFromParcel reads the values back in exactly
 * the order writeToParcel writes them.
 */
package com.jaldevan.balthazar.android.forms.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class FormFieldOption(
        val title: String?,
        val value: String?,
        val iconMediaUrl: String?,
        val displayCondition: FormDisplayCondition?,
        val subField: FormSubField?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(value)
        parcel.writeString(iconMediaUrl)

        // A 0 or 1 flag comes before each nested object so the reader knows whether that object's
        // bytes follow.
        if (displayCondition == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            displayCondition.writeToParcel(parcel, flags)
        }

        if (subField == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            subField.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FormFieldOption> {
        override fun createFromParcel(parcel: Parcel): FormFieldOption {
            return FormFieldOption(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcelableCreator<FormDisplayCondition>().createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else FormSubField.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<FormFieldOption?> {
            return arrayOfNulls(size)
        }
    }
}
