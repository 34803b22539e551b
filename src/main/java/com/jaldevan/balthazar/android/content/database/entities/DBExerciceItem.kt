/*
 * Holds one stored exercise item with its type, owner ids and raw JSON as plain mutable fields.
 */
package com.jaldevan.balthazar.android.content.database.entities

class DBExerciceItem {

    var libraryBookId: String? = null
    var memberId: String? = null
    var updatedAt: String? = null
    var objectId: Long = 0
    var id: String = ""
    var itemType: String? = null
    var rawJson: String? = null
}
