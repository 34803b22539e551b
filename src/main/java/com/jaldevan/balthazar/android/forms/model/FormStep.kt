/*
 * Holds one form step (name, title, a mutable list of FormField entries, a locked flag, a mutable
 * step index and an isReallyLocked flag) and moves it through an Android Parcel. The parcel
 * carries no names, so writeToParcel and createFromParcel must keep the same field order.
 */
package com.jaldevan.balthazar.android.forms.model

import android.os.Parcel
import android.os.Parcelable

data class FormStep(
    val name: String?,
    val title: String?,
    val fieldList: MutableList<FormField>,
    val locked: Boolean,
    var stepIndex: Int = 0,
    var isReallyLocked: Boolean = locked
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<FormStep> {
        override fun createFromParcel(parcel: Parcel): FormStep {
            // Reads in writeToParcel's order: fieldList comes back as a count followed by that
            // many FormField entries, each read from the current parcel position.
            return FormStep(
                name = parcel.readString(),
                title = parcel.readString(),
                fieldList = MutableList(size = parcel.readInt()) {
                    FormField.CREATOR.createFromParcel(parcel)
                },
                locked = (parcel.readInt() != 0),
                stepIndex = parcel.readInt(),
                isReallyLocked = (parcel.readInt() != 0)
            )
        }

        override fun newArray(size: Int): Array<FormStep?> {
            return arrayOfNulls(size)
        }

        fun getFormStepClassLoader(): ClassLoader? {
            return FormStep::class.java.classLoader
        }
    }

    /**
     * A null list becomes empty and null entries are dropped, so [a, null, b] becomes [a, b];
     * stepIndex starts at 0 and isReallyLocked starts equal to locked.
     */
    constructor(
        name: String?,
        title: String?,
        fieldList: MutableList<FormField?>?,
        locked: Boolean
    ) : this(
        name,
        title,
        fieldList?.filterNotNull()?.toMutableList() ?: ArrayList(),
        locked,
        isReallyLocked = locked
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(name)
            writeString(title)
            writeInt(fieldList.size)
            fieldList.forEach { field ->
                field.writeToParcel(parcel, flags)
            }
            // Booleans are written as 1 or 0, and any nonzero int reads back as true.
            writeInt(if (locked) 1 else 0)
            writeInt(stepIndex)
            writeInt(if (isReallyLocked) 1 else 0)
        }
    }
}
