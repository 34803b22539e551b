package com.jaldevan.balthazar.android.business.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import java.util.Date

/**
 * Clicks on the home's "match" buttons, which lead to the schools of the wished domains or to the
 * events agenda. They are tied to ACTION with the service's placeholder content id; the count is
 * the number shown on the button when it was clicked.
 */
private fun createMatchClickedEvent(appEventsService: AppEventsService, eventType: String, count: Int): AppEvent {
    val eventData = mutableMapOf<String, Any>(PARAM_COUNT to count)
    appEventsService.addLevelOfEducationData(eventData)
    return AppEvent(
        associatedModel = AppEventAssociatedModel.ACTION,
        contentId = appEventsService.getSafeContentId(null),
        eventType = eventType,
        eventData = eventData,
        eventDate = Date()
    )
}

fun createMatchSchoolsClickedEvent(appEventsService: AppEventsService, matchSponsorsCount: Int): AppEvent =
    createMatchClickedEvent(appEventsService, TYPE_MATCH_SCHOOLS_CLICKED, matchSponsorsCount)

fun createMatchEventsClickedEvent(appEventsService: AppEventsService, matchEventsCount: Int): AppEvent =
    createMatchClickedEvent(appEventsService, TYPE_MATCH_EVENTS_CLICKED, matchEventsCount)

private const val TYPE_MATCH_SCHOOLS_CLICKED = "matchSchoolsClicked"
private const val TYPE_MATCH_EVENTS_CLICKED = "matchEventsClicked"
private const val PARAM_COUNT = "Count"
