/*
 * Mutable row of an app event as stored in ObjectBox. objectId stays 0 until a put writes back the
 * assigned id, and isSynced starts false.
 */
package com.jaldevan.balthazar.android.appEvents.database.entities

class DBAppEvent {
    @JvmField
    var objectId: Long = 0
    var appId: String? = null
    var appVersion: String? = null
    var libraryBookId: String? = null
    var associatedModel: String? = null
    var member: String? = null
    var contentId: String? = null
    var eventType: String? = null
    var eventData: Map<String, Any>? = null
    var eventDate: String? = null
    var isSynced: Boolean = false
}
