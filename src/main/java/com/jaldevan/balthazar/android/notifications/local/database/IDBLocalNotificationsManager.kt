/*
 * Storage contract for local notifications. Single lookups and deletions identify a notification
 * by type, trigger time, whether it is unique per hour, and its description parameter.
 */
package com.jaldevan.balthazar.android.notifications.local.database

import com.jaldevan.balthazar.android.notifications.local.model.LocalNotification

/**
 * Local storage of the scheduled local notifications.
 */
interface IDBLocalNotificationsManager {

    fun storeLocalNotiication(localNotification: LocalNotification?)

    fun getLocalNotification(typeIdentifier: Int, triggerTime: Long, isUniquePerHour: Boolean, descriptionLabelParam: String?): LocalNotification?

    fun getLocalNotificationList(): List<LocalNotification>

    fun deleteOldNotifications()

    fun deleteLocalNotification(typeIdentifier: Int, triggerTime: Long, isHourly: Boolean, paramName: String?)
}
