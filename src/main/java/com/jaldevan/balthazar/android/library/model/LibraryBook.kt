/*
 * Holds one library book's display and unlock data and carries it between Android components as a
 * Parcelable. writeToParcel writes each constructor field in a fixed order, and the nested Creator
 * reads them back in that same order, so the two sequences must change together. An optional
 * parent box follows an int presence flag and is rebuilt through LibraryBox.CREATOR.
 */
package com.jaldevan.balthazar.android.library.model

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.utils.TextUtils

data class LibraryBook(val id: String?,
                       val contentType: ContentType = ContentType.LIBRARY_BOOK,
                       override var icon: String?,
                       var colorCode: String?,
                       var description: String?,
                       var content: String?,
                       var subtitle: String?,
                       var title: String?,
                       var shortTitle: String?,
                       var isExtraContent: Boolean,
                       val isGift: Boolean,
                       var unlockedByProducts: List<String>?,
                       val gradeSimulatorFormId: String? = null,
                       val gradeSimulatorFormConfigType: String? = null,
                       val gradeSimulatorFormButtonLabel: String? = null,
                       override var parentBox: LibraryBox? = null) : LibraryItem() {

    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and the
     * parcel, and is null on a book rebuilt from a parcel.
     */
    override var iconMediaFile: MediaWithFile? = null

    /**
     * Falls back to title when TextUtils.isEmpty reports shortTitle empty; for example shortTitle
     * "" with title "Algebra" returns "Algebra".
     */
    fun getSafeShortTitle(): String? {
        return if (!TextUtils.isEmpty(shortTitle)) shortTitle else title
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(contentType.name)
        parcel.writeString(icon)
        parcel.writeString(colorCode)
        parcel.writeString(description)
        parcel.writeString(content)
        parcel.writeString(subtitle)
        parcel.writeString(title)
        parcel.writeString(shortTitle)
        // Booleans travel as ints, 1 for true and 0 for false, and are read back as nonzero
        // checks.
        parcel.writeInt(if (isExtraContent) 1 else 0)
        parcel.writeInt(if (isGift) 1 else 0)
        parcel.writeStringList(unlockedByProducts)
        parcel.writeString(gradeSimulatorFormId)
        parcel.writeString(gradeSimulatorFormConfigType)
        parcel.writeString(gradeSimulatorFormButtonLabel)
        // Presence flag, followed by the parcelled box when there is one
        parentBox?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }

    override fun title(): String? {
        return title
    }

    override fun id(): String? {
        return id
    }

    class Creator : Parcelable.Creator<LibraryBook> {
        override fun createFromParcel(parcel: Parcel): LibraryBook {
            // Arguments follow the constructor order and must match the write order exactly. A
            // missing or unknown contentType name makes valueOf or the non-null assertion throw.
            return LibraryBook(
                    parcel.readString(),
                    ContentType.valueOf(parcel.readString()!!),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.createStringArrayList(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else LibraryBox.CREATOR.createFromParcel(parcel))
        }

        /**
         * Gives the platform an empty typed array of the requested size to fill.
         */
        override fun newArray(size: Int): Array<LibraryBook?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the platform looks for it
         * when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LibraryBook> = Creator()
    }
}
