/*
 * Holds the single chosen option of a choice field and the sub-field values that belong to it, and
 * parcels them as a string followed by a string list.
 */
package com.jaldevan.balthazar.android.forms.model.values.select

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import java.io.Serializable

data class FormFieldValueSingleSelect(
    override val value: String?,
    val subFieldValues: List<String>?
) : FormFieldValue<String?>, FormFieldValueSelect, Serializable, Parcelable {
    override fun getSubFieldValuesForOption(optionValue: String): List<String> {
        // Sub-field values count only for the selected option. With value "a" and sub-fields
        // ["x"], asking for "a" gives ["x"], while asking for "b" gives an empty list.
        return if (value == optionValue) {
            subFieldValues?.filterNotNull() ?: emptyList()
        } else {
            arrayListOf()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeStringList(subFieldValues)
    }

    companion object CREATOR : Parcelable.Creator<FormFieldValueSingleSelect> {
        override fun createFromParcel(parcel: Parcel): FormFieldValueSingleSelect {
            return FormFieldValueSingleSelect(parcel.readString(), parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<FormFieldValueSingleSelect?> {
            return arrayOfNulls(size)
        }
    }
}
