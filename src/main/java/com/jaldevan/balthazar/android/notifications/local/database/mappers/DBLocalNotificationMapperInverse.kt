/*
 * Converts a model local notification into its stored form; the model's `when` becomes
 * triggerTime, and its id is stored as given.
 */
package com.jaldevan.balthazar.android.notifications.local.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.notifications.local.database.entities.DBLocalNotification
import com.jaldevan.balthazar.android.notifications.local.model.LocalNotification

class DBLocalNotificationMapperInverse : Mapper<LocalNotification, DBLocalNotification> {

    override fun map(model: LocalNotification?): DBLocalNotification? {
        return model?.let {
            DBLocalNotification().apply {
                id = it.id
                typeIdentifier = it.typeIdentifier
                // A null list stays null; ["12","34"] is stored as "12,34", and an empty list as
                // an empty string.
                objectIds = it.objectIds?.joinToString(OBJECT_IDS_SEPARATOR)
                triggerTime = it.`when`
                descriptionLabelParameter = it.descriptionLabelParameter
            }
        }
    }

    companion object {
        /**
         * Also used by DBLocalNotificationMapper to split the stored ids.
         */
        const val OBJECT_IDS_SEPARATOR = ","
    }
}
