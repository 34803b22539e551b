/*
 * Holds one stored exercise record, linking it to its parent, discipline and chapter and to the
 * ids of its items, plus its raw JSON.
 */
package com.jaldevan.balthazar.android.content.database.entities

class DBExercise {

    var libraryBookId: String? = null
    var memberId: String? = null
    var updatedAt: String? = null
    var objectId: Long = 0
    var id: String = ""
    var parentId: String? = null
    var itemsIds: List<String>? = null
    var rawJson: String? = null
    var mode: String? = null
    var disciplineId: String? = null
    var chapterId: String? = null
}
