package com.jaldevan.balthazar.android.business.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import java.util.Date

/**
 * Events of the sponsor events screens. Screen views are tied to VIEW and clicks to ACTION; the
 * content id is the event id (or the sponsor info id for a sponsor's event list), with the
 * service's placeholder when there is none.
 */
private fun createEventsAppEvent(appEventsService: AppEventsService, associatedModel: AppEventAssociatedModel, eventType: String, contentId: String?): AppEvent {
    val eventData = mutableMapOf<String, Any>()
    appEventsService.addLevelOfEducationData(eventData)
    return AppEvent(
        associatedModel = associatedModel,
        contentId = appEventsService.getSafeContentId(contentId),
        eventType = eventType,
        eventData = eventData,
        eventDate = Date()
    )
}

/**
 * sponsorInfoId is null for the list of all events.
 */
fun createEventListViewedEvent(appEventsService: AppEventsService, sponsorInfoId: String?): AppEvent =
    createEventsAppEvent(appEventsService, AppEventAssociatedModel.VIEW, TYPE_EVENT_LIST_VIEWED, sponsorInfoId)

fun createEventDetailsViewedEvent(appEventsService: AppEventsService, eventId: String?): AppEvent =
    createEventsAppEvent(appEventsService, AppEventAssociatedModel.VIEW, TYPE_EVENT_DETAILS_VIEWED, eventId)

fun createEventAddToCalendarEvent(appEventsService: AppEventsService, eventId: String?): AppEvent =
    createEventsAppEvent(appEventsService, AppEventAssociatedModel.ACTION, TYPE_EVENT_ADD_TO_CALENDAR, eventId)

fun createEventRegisterClickedEvent(appEventsService: AppEventsService, eventId: String?): AppEvent =
    createEventsAppEvent(appEventsService, AppEventAssociatedModel.ACTION, TYPE_EVENT_REGISTER_CLICKED, eventId)

fun createEventOpenLocationEvent(appEventsService: AppEventsService, eventId: String?): AppEvent =
    createEventsAppEvent(appEventsService, AppEventAssociatedModel.ACTION, TYPE_EVENT_OPEN_LOCATION, eventId)

fun createEventWebsiteClickedEvent(appEventsService: AppEventsService, eventId: String?): AppEvent =
    createEventsAppEvent(appEventsService, AppEventAssociatedModel.ACTION, TYPE_EVENT_WEBSITE_CLICKED, eventId)

private const val TYPE_EVENT_LIST_VIEWED = "eventListViewed"
private const val TYPE_EVENT_DETAILS_VIEWED = "eventViewed"
private const val TYPE_EVENT_ADD_TO_CALENDAR = "eventAddedToCalendar"
private const val TYPE_EVENT_REGISTER_CLICKED = "eventRegisterClicked"
private const val TYPE_EVENT_OPEN_LOCATION = "eventLocationOpened"
private const val TYPE_EVENT_WEBSITE_CLICKED = "eventWebsiteClicked"
