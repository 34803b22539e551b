/*
 * Open base type carrying an item id and a content type tag that starts as the box tag.
 */
package com.jaldevan.balthazar.android.library.network.entities

open class ApiLibraryItem {
    companion object {
        const val CONTENT_TYPE_BOOK = "librarybook"
        const val CONTENT_TYPE_BOX = "librarybox"
    }

    var id: String? = null

    var contentType: String? = CONTENT_TYPE_BOX
}
