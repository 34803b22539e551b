/*
 * Holds a member's progression on one content item as a key-value map, flagged as unsynced until
 * isSynced is set.
 */
package com.jaldevan.balthazar.android.content.database.entities.progressionsV2

class DBExerciseProgression {
    var member: String? = null
    var contentId: String? = null
    var data: Map<String, Any>? = null
    var type: String? = null
    var userUpdateAt: String? = null
    var isSynced: Boolean = false
    var objectId: Long = 0
}
