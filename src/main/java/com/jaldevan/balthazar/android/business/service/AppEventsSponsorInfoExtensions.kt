/*
 * Builds the app events of the sponsor info screen. Every event goes through one private builder,
 * which drops events without a sponsor info id and adds the level of education data. Visits are
 * tracked in pairs. The enter event is stored with addEnterAppEventToMap. The exit computes the
 * time spent from that stored event, matched by content id and visit session id, and then removes
 * it. So an exit must follow an enter of the same sponsor info and session.
 */
package com.jaldevan.balthazar.android.business.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import java.util.Date

/**
 * Sponsor info events are tied to SPONSORINFO with the sponsor info id as content id. A null or
 * empty sponsor info id produces no event.
 */
private fun AppEventsService.createSponsorInfoAppEvent(sponsorInfoId: String?, eventType: String, eventData: MutableMap<String, Any>): AppEvent? {
    if (sponsorInfoId.isNullOrEmpty()) {
        return null
    }
    // The education data is added to the caller's map in place, so each caller passes a fresh map.
    addLevelOfEducationData(eventData)
    return AppEvent(
        associatedModel = AppEventAssociatedModel.SPONSORINFO,
        contentId = sponsorInfoId,
        eventType = eventType,
        eventData = eventData,
        eventDate = Date()
    )
}

/**
 * Kept as the enter side, so createSponsorInfoExitAppEvent can compute the time spent on the
 * sponsor info for the same visit session.
 */
fun AppEventsService.createSponsorInfoViewStartAppEvent(sponsorInfoWithMedias: SponsorInfoWithMedias?, sessionId: String?): AppEvent? {
    // Without a session id there is nothing to pair the exit with, so no enter event is built or
    // stored.
    if (sessionId.isNullOrEmpty()) {
        return null
    }
    val eventData = mutableMapOf<String, Any>(PARAM_VISIT_SESSION_ID to sessionId)
    // Only the enter event gets the working session id; the exit event does not.
    addWorkingSessionIdData(eventData)
    // Only an event that was actually built is stored as the enter side; a missing sponsor info id
    // stores nothing.
    return createSponsorInfoAppEvent(sponsorInfoWithMedias?.sponsorInfo?.id, TYPE_SPONSOR_INFO_VIEW_ENTER, eventData)
        ?.also { addEnterAppEventToMap(it) }
}

/**
 * Paired with the enter event by sponsor info id and visit session id; without an enter event, no
 * exit event is built.
 */
fun AppEventsService.createSponsorInfoExitAppEvent(sponsorInfoWithMedias: SponsorInfoWithMedias?, sessionId: String?): AppEvent? {
    val sponsorInfoId = sponsorInfoWithMedias?.sponsorInfo?.id
    if (sessionId.isNullOrEmpty() || sponsorInfoId.isNullOrEmpty()) {
        return null
    }
    // When no elapsed time can be computed, the function returns null before the stored enter
    // event is touched.
    val secondsPassed = getElapsedTimeBetweenEnterAndExitEvents(
        exitEventDate = Date(),
        enterEventType = TYPE_SPONSOR_INFO_VIEW_ENTER,
        contentId = sponsorInfoId,
        sessionId = sessionId,
        sessionIdParamName = PARAM_VISIT_SESSION_ID
    ) ?: return null
    // The enter event is removed only after a time has been computed.
    removeEnterEventFromMap(TYPE_SPONSOR_INFO_VIEW_ENTER, sponsorInfoId)

    // TimeSpent is the seconds between the enter event and now; an enter 90 seconds before the
    // exit gives 90.
    val eventData = mutableMapOf<String, Any>(
        PARAM_VISIT_SESSION_ID to sessionId,
        PARAM_TIME_SPENT to secondsPassed
    )
    return createSponsorInfoAppEvent(sponsorInfoId, TYPE_SPONSOR_INFO_VIEW_EXIT, eventData)
}

/**
 * Used both for a section clicked and for a section scrolled into view.
 */
fun AppEventsService.createSponsorInfoViewContentClickedAppEvent(sponsorInfoId: String?, sponsorInfoContentId: String?): AppEvent? {
    val eventData = mutableMapOf<String, Any>()
    // An empty or null content id leaves the SponsorInfoContentId key out, but the event is still
    // built.
    sponsorInfoContentId?.takeIf { it.isNotEmpty() }?.let { eventData[PARAM_SPONSOR_INFO_CONTENT_ID] = it }
    return createSponsorInfoAppEvent(sponsorInfoId, TYPE_SPONSOR_INFO_CONTENT_CLICKED, eventData)
}

fun AppEventsService.createSponsorInfoEventsClickedAppEvent(sponsorInfoId: String?): AppEvent? {
    // Carries no data beyond the education data.
    return createSponsorInfoAppEvent(sponsorInfoId, TYPE_SPONSOR_INFO_EVENTS_CLICKED, mutableMapOf())
}

fun AppEventsService.createSponsorInfoVideoStarted(sponsorInfoId: String?, videoUrl: String?): AppEvent? {
    val eventData = mutableMapOf<String, Any>()
    // An empty or null URL leaves the Url key out, but the event is still built.
    videoUrl?.takeIf { it.isNotEmpty() }?.let { eventData[PARAM_URL] = it }
    return createSponsorInfoAppEvent(sponsorInfoId, TYPE_SPONSOR_INFO_VIDEO_STARTED, eventData)
}

fun AppEventsService.createSponsorInfoWebsiteClickedAppEvent(sponsorInfoId: String?, url: String?): AppEvent? {
    val eventData = mutableMapOf<String, Any>()
    url?.takeIf { it.isNotEmpty() }?.let { eventData[PARAM_URL] = it }
    return createSponsorInfoAppEvent(sponsorInfoId, TYPE_SPONSOR_INFO_WEBSITE_CLICKED, eventData)
}

fun AppEventsService.createSponsorInfoShareClickedAppEvent(sponsorInfo: SponsorInfo?): AppEvent? {
    // Takes the whole SponsorInfo but uses only its id.
    return createSponsorInfoAppEvent(sponsorInfo?.id, TYPE_SPONSOR_INFO_SHARE_CLICKED, mutableMapOf())
}

private const val TYPE_SPONSOR_INFO_VIEW_ENTER = "sponsorInfoVisited"
private const val TYPE_SPONSOR_INFO_VIEW_EXIT = "sponsorInfoEnded"
private const val TYPE_SPONSOR_INFO_CONTENT_CLICKED = "sponsorInfoContentViewed"
private const val TYPE_SPONSOR_INFO_EVENTS_CLICKED = "sponsorInfoEventsClicked"
private const val TYPE_SPONSOR_INFO_VIDEO_STARTED = "sponsorInfoVideoStarted"
private const val TYPE_SPONSOR_INFO_WEBSITE_CLICKED = "sponsorInfoWebsiteClicked"
private const val TYPE_SPONSOR_INFO_SHARE_CLICKED = "sponsorInfoShared"
/**
 * Internal so that the contact extension in this package can use the same type.
 */
internal const val TYPE_SPONSOR_INFO_CONTACT_CLICKED = "sponsorInfoContactClicked"

/**
 * Written on both the enter and the exit event; it is also the parameter name the exit lookup
 * matches sessions on.
 */
private const val PARAM_VISIT_SESSION_ID = "VisitSessionId"
private const val PARAM_TIME_SPENT = "TimeSpent"
private const val PARAM_SPONSOR_INFO_CONTENT_ID = "SponsorInfoContentId"
private const val PARAM_URL = "Url"
/**
 * Internal so that the contact extension in this package can use the same key.
 */
internal const val PARAM_CONTACT_METHOD = "ContactMethod"
