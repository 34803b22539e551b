/*
 * Converts an AppEvent into a new DBAppEvent row, field by field. associatedModel is stored as its
 * apiValue string, or null when there is none, and the date is written as an ISO 8601 string.
 * objectId stays 0, so a put adds the row as a new object.
 */
package com.jaldevan.balthazar.android.appEvents.database.mappers

import com.jaldevan.balthazar.android.appEvents.database.entities.DBAppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

/**
 * AppEvent to its stored form; isSynced is left to the caller.
 */
class DBAppEventMapper : Mapper<AppEvent, DBAppEvent> {

    override fun map(model: AppEvent?): DBAppEvent? {
        if (model == null) {
            return null
        }
        return DBAppEvent().apply {
            appId = model.appId
            appVersion = model.appVersion
            libraryBookId = model.libraryBookId
            associatedModel = model.associatedModel?.apiValue
            member = model.member
            contentId = model.contentId
            eventType = model.eventType
            eventData = model.eventData
            eventDate = ISO8601DateFormatter.formatDate(model.eventDate)
        }
    }
}
