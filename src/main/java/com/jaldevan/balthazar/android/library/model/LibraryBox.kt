/*
 * Models a library box that can hold child items, and converts its constructor fields to and from
 * an Android Parcel. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order, so the two must be changed
 * together. The nullable contentType is written as a presence flag followed by its enum name, and
 * hidden is written as an int. The properties declared in the class body are never written, so a
 * box read from a Parcel has them at their defaults.
 */
package com.jaldevan.balthazar.android.library.model

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentType

data class LibraryBox(

    val id: String?,

    val contentType: ContentType?,

    val title: String?,

    val subtitle: String?,
    val description: String?,
    val content: String?,
    override var icon: String?,
    var colorCode: String?,
    val type: String?,
    val media: String?,
    val deeplink: String?,
    var freeLibraryDescription: String? = null,
    val appEventSectionId: String? = null,
    val hidden: Boolean = false,
    val homeNomadPlusLibraryButton: LibraryButtonConfig? = null
): LibraryItem() {

    companion object {
        /**
         * Known values of the type field.
         */
        const val TYPE_ROOTBOX = "rootBox"
        const val TYPE_FREELIBRARY_ROOTBOX = "freeLibraryRootbox"
        const val TYPE_SHELF = "shelf"
        const val TYPE_MEDIABOX = "mediabox"

        @JvmField
        val CREATOR: Parcelable.Creator<LibraryBox> =
            object : Parcelable.Creator<LibraryBox> {

                override fun createFromParcel(source: Parcel): LibraryBox {
                    // Arguments are read by position to match writeToParcel. A flag of 0 gives a
                    // null contentType and no enum name is read, so the next string becomes title.
                    // An unknown name makes ContentType.valueOf throw IllegalArgumentException.
                    return LibraryBox(
                        source.readString(),
                        if (source.readInt() != 0) ContentType.valueOf(source.readString()!!) else null,
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readInt() != 0,
                        source.readValue(LibraryBox::class.java.classLoader) as LibraryButtonConfig?
                    )
                }

                override fun newArray(size: Int): Array<LibraryBox?> = arrayOfNulls(size)

            }
    }

    /**
     * This can be null, unlike childList, which defaults to empty. Body properties are left out of
     * the data class equals, hashCode and copy, as well as out of parceling.
     */
    var children: List<LibraryItem>? = null

    var childList: List<ContentChild> = emptyList()

    var mediaFile: MediaWithFile? = null

    override var parentBox: LibraryBox? = null

    override var iconMediaFile: MediaWithFile? = null

    // Children without the hidden boxes
    val safeChildren: List<LibraryItem>
        get() = children?.filter { it !is LibraryBox || !it.hidden } ?: listOf()

    override fun id(): String? {
        return id
    }

    override fun title(): String? {
        return title
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Inside with, dest is the receiver, so this@LibraryBox names the box's own properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(this@LibraryBox.id)
        val contentTypeRaw = this@LibraryBox.contentType
        if (contentTypeRaw == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeString(contentTypeRaw.name)
        }
        writeString(this@LibraryBox.title)
        writeString(this@LibraryBox.subtitle)
        writeString(this@LibraryBox.description)
        writeString(this@LibraryBox.content)
        writeString(this@LibraryBox.icon)
        writeString(this@LibraryBox.colorCode)
        writeString(this@LibraryBox.type)
        writeString(this@LibraryBox.media)
        writeString(this@LibraryBox.deeplink)
        writeString(this@LibraryBox.freeLibraryDescription)
        writeString(this@LibraryBox.appEventSectionId)
        // Written as 1 or 0, and the reader treats any nonzero value as true.
        writeInt(if (this@LibraryBox.hidden) 1 else 0)
        writeValue(this@LibraryBox.homeNomadPlusLibraryButton)
    }

}
