/*
 * Holds a stored media record with its source, raw JSON, thumbnail flag and an optional expiry
 * timestamp.
 */
package com.jaldevan.balthazar.android.content.database.entities

class DBMedia() {

    var id: String? = null

    var libraryBookId: String? = null

    var source: String? = null

    var rawJson: String? = null

    var objectId: Long = 0

    var expiresAtTimestamp: Long? = null

    var thumbnail: Boolean? = null
    var updatedAt: String? = null
}
