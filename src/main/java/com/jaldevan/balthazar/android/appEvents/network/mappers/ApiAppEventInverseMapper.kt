/*
 * Converts a domain AppEvent into the network entity ApiAppEvent. Fields are copied as they are,
 * with two exceptions: the associated model is sent as its API value, and the event date is
 * formatted as an ISO 8601 string.
 */
package com.jaldevan.balthazar.android.appEvents.network.mappers

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.network.entities.ApiAppEvent
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

class ApiAppEventInverseMapper : Mapper<AppEvent, ApiAppEvent> {

    override fun map(model: AppEvent?): ApiAppEvent? {
        // A null event gives null, not an empty entity.
        if (model == null) {
            return null
        }
        return ApiAppEvent().apply {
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
