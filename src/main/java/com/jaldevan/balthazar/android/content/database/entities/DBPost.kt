/*
 * Holds a stored post record with its title, content type, update time and raw JSON.
 */
package com.jaldevan.balthazar.android.content.database.entities

class DBPost {

    var id: String? = null

    var libraryBookId: String? = null

    var title: String? = null

    var contentType: String? = null

    var updatedAt: String? = null

    var rawJson: String? = null

    var objectId: Long = 0
}
