/*
 * Holds one stored user preference row: its name and display text, owning member, untyped value,
 * and lock and sync flags.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database.entities

class DBUserPreference {
    @JvmField
    var objectId: Long = 0
    var name: String? = null
    var title: String? = null
    var description: String? = null
    var type: String? = null
    var member: String? = null
    var value: Any? = null
    var isLocked: Boolean = false
    var isSynced: Boolean = false
}
