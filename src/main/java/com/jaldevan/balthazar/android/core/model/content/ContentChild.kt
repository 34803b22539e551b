/*
 * Holds a child reference as an id plus an optional type and flattens it into an Android Parcel.
 * Writing and reading must keep the same order: id string, an int presence flag, then the type's
 * enum name.
 */
package com.jaldevan.balthazar.android.core.model.content

import android.os.Parcel
import android.os.Parcelable

data class ContentChild(val id: String?, val type: ContentChildType?) : Parcelable {

    constructor(content: Content?) : this(content?.id(), ContentChildType.forContentInstance(content))

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        if (type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(type.name)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ContentChild> = object : Parcelable.Creator<ContentChild> {

            override fun createFromParcel(source: Parcel): ContentChild {
                val id = source.readString()
                // Flag 0 restores a null type; any other flag reads the enum name, and valueOf
                // throws if that name matches no constant.
                val type: ContentChildType? = if (source.readInt() == 0) null else ContentChildType.valueOf(source.readString()!!)
                return ContentChild(id, type)
            }

            override fun newArray(size: Int): Array<ContentChild?> {
                return arrayOfNulls(size)
            }
        }
    }

}
