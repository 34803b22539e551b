package com.jaldevan.balthazar.android.notifications.local.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.DateFormatter
import com.jaldevan.balthazar.android.notifications.local.database.entities.DBLocalNotification
import com.jaldevan.balthazar.android.notifications.local.model.LocalNotification
import java.util.Date

/**
 * Reads back a stored local notification. objectIds are stored comma-separated; the hourly flag is
 * not stored but told by the stored id, which holds the hour only for hourly notifications.
 */
class DBLocalNotificationMapper : Mapper<DBLocalNotification, LocalNotification> {

    override fun map(model: DBLocalNotification?): LocalNotification? {
        return model?.let {
            LocalNotification(it.typeIdentifier ?: "", it.triggerTime).apply {
                objectIds = it.objectIds?.split(DBLocalNotificationMapperInverse.OBJECT_IDS_SEPARATOR)
                    ?.filter { objectId -> objectId.isNotEmpty() }?.toMutableList()
                descriptionLabelParameter = it.descriptionLabelParameter
                isUniquePerHour = it.id == typeIdentifier + "_" + DateFormatter.formatDateWithHour(Date(it.triggerTime))
            }
        }
    }
}
