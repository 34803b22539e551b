/*
 * Stored local notification; objectId is the ObjectBox key, and objectIds holds the object ids
 * joined by commas.
 */
package com.jaldevan.balthazar.android.notifications.local.database.entities

class DBLocalNotification {
    @JvmField
    var objectId: Long = 0
    var id: String? = null
    var typeIdentifier: String? = null
    var objectIds: String? = null
    var triggerTime: Long = 0
    var descriptionLabelParameter: String? = null
}
