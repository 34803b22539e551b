/*
 * Stored library box whose children are flat strings, with the full API JSON kept in rawJson.
 */
package com.jaldevan.balthazar.android.library.database.entities

class DBLibraryBox {
    var id: String? = null
    var title: String? = null
    var type: String? = null
    var children: List<String>? = null
    var rawJson: String? = null
    var objectId: Long = 0
}
