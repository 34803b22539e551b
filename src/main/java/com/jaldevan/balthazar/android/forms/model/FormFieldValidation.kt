/*
 * Carries the validation rules for one form field and writes them into a Parcel by hand.
 * createFromParcel reads them back in the same order that writeToParcel writes them.
 */
package com.jaldevan.balthazar.android.forms.model

import android.os.Parcel
import android.os.Parcelable
import java.util.regex.Pattern

data class FormFieldValidation(
        val control: Pattern?,
        val minimumValue: Any?,
        val errorMessage: String?,
        val max: Int,
        val required: Boolean?,
        val matchesField: String?
) : Parcelable {

    /**
     * An absent required flag counts as not required.
     */
    val isRequired: Boolean
        get() = required ?: false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(control)
        // writeValue records the value's type, so readValue can rebuild it with the class loader
        // passed when reading.
        parcel.writeValue(minimumValue)
        parcel.writeString(errorMessage)
        parcel.writeInt(max)
        // The nullable Boolean takes two ints, a presence flag and then the value, so true is
        // written as 1, 1 and null as 0.
        if (required == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (required) 1 else 0)
        }
        parcel.writeString(matchesField)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FormFieldValidation> {
        override fun createFromParcel(parcel: Parcel): FormFieldValidation {
            return FormFieldValidation(
                    parcel.readSerializable() as Pattern?,
                    parcel.readValue(FormFieldValidation::class.java.classLoader),
                    parcel.readString(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FormFieldValidation?> {
            return arrayOfNulls(size)
        }
    }
}
