/*
 * Rebuilds an AppEvent from its stored row. associatedModel goes back through fromApiValue, so an
 * unknown stored string becomes null. eventDate is parsed from its ISO 8601 string. eventData is
 * copied into a new mutable map that the event may change. objectId and isSynced are not carried
 * over.
 */
package com.jaldevan.balthazar.android.appEvents.database.mappers

import com.jaldevan.balthazar.android.appEvents.database.entities.DBAppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

class DBAppEventInverseMapper : Mapper<DBAppEvent, AppEvent> {

    override fun map(model: DBAppEvent?): AppEvent? {
        if (model == null) {
            return null
        }
        return AppEvent(
            appId = model.appId,
            appVersion = model.appVersion,
            libraryBookId = model.libraryBookId,
            associatedModel = AppEventAssociatedModel.fromApiValue(model.associatedModel),
            member = model.member,
            contentId = model.contentId,
            eventType = model.eventType,
            eventData = model.eventData?.toMutableMap(),
            eventDate = ISO8601DateFormatter.parseISOString(model.eventDate)
        )
    }
}
