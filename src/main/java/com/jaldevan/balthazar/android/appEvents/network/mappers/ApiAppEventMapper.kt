/*
 * Maps a network ApiAppEvent to the AppEvent model and returns null for null input. String fields
 * pass through unchanged, the ISO 8601 date string is parsed and the associated model value is
 * converted.
 */
package com.jaldevan.balthazar.android.appEvents.network.mappers

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.network.entities.ApiAppEvent
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

class ApiAppEventMapper : Mapper<ApiAppEvent, AppEvent> {

    @Suppress("UNCHECKED_CAST")
    override fun map(model: ApiAppEvent?): AppEvent? {
        if (model == null) {
            return null
        }
        val eventDate = ISO8601DateFormatter.parseISOString(model.eventDate)
        // Entries of eventData with a null value are dropped and the rest are copied into a new
        // mutable map. The cast cannot fail at runtime because generic types are erased, and a
        // null eventData stays null.
        return AppEvent(
            model.appId,
            model.appVersion,
            model.libraryBookId,
            AppEventAssociatedModel.fromApiValue(model.associatedModel),
            model.member,
            model.contentId,
            model.eventType,
            (model.eventData?.filterValues { it != null } as? Map<String, Any>)?.toMutableMap(),
            eventDate
        )
    }
}
