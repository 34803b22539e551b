/*
 * Favorite row with member and sync state; objectId stays 0 until a put writes back the assigned
 * id.
 */
package com.jaldevan.balthazar.android.memberData.favorites.database.entities

class DBFavorite {
    @JvmField
    var objectId: Long = 0
    var id: String? = null
    var member: String? = null
    var contextId: String? = null
    var contentType: String? = null
    /**
     * "ADD", "DELETE", or null once synced.
     */
    var toSyncType: String? = null
}
