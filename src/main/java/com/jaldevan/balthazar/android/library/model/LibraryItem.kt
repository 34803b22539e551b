/*
 * Common base for library entries, giving each an id, a title and a parent LibraryBox link.
 */
package com.jaldevan.balthazar.android.library.model

import android.os.Parcelable
import com.jaldevan.balthazar.android.core.model.ItemWithIcon

abstract class LibraryItem: ItemWithIcon, Parcelable {

    abstract fun id(): String?
    abstract fun title(): String?
    abstract var parentBox: LibraryBox?

}
