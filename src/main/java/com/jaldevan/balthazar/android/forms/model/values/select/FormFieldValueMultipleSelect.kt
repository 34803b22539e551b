/*
 * Holds the chosen options of a multiple-choice field plus optional sub-field values keyed by
 * option, and parcels both. The parcel layout is the selected list, then a presence int for the
 * map, then its size and each key followed by its list. createFromParcel must read in exactly that
 * order.
 */
package com.jaldevan.balthazar.android.forms.model.values.select

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import java.io.Serializable

data class FormFieldValueMultipleSelect(
    override val value: List<String>?,
    val subFieldValues: Map<String, List<String>?>?
) : FormFieldValue<List<String>?>, FormFieldValueSelect, Serializable, Parcelable {
    override fun getSubFieldValuesForOption(optionValue: String): List<String> {
        if (subFieldValues == null)
            return emptyList()
        // A key mapped to null and a missing key both yield an empty list, so callers never
        // receive null.
        return if (subFieldValues.containsKey(optionValue)) {
            subFieldValues[optionValue]?.filterNotNull() ?: emptyList()
        } else {
            emptyList()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(value)
        if (subFieldValues == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(subFieldValues.size)
            for ((k, v) in subFieldValues) {
                parcel.writeString(k)
                parcel.writeStringList(v)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<FormFieldValueMultipleSelect> {
        override fun createFromParcel(parcel: Parcel): FormFieldValueMultipleSelect {
            val value = parcel.createStringArrayList()
            val subFieldValues = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                // LinkedHashMap keeps entries in the order they were read, which matches the
                // iteration order of the map that was written.
                val map = LinkedHashMap<String, List<String>?>(size)
                (0 until size).forEach {
                    map[parcel.readString()!!] = parcel.createStringArrayList()
                }
                map
            }
            return FormFieldValueMultipleSelect(value, subFieldValues)
        }

        override fun newArray(size: Int): Array<FormFieldValueMultipleSelect?> {
            return arrayOfNulls(size)
        }
    }
}
