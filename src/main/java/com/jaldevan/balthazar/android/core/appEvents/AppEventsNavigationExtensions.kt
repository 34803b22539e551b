/*
 * Builds AppEvent records for navigation: intro video views, customer banner and library box
 * clicks, page views, opened deeplinks, and app session start and stop. The page-view, deeplink
 * and session builders attach level-of-education data through addLevelOfEducationData. The
 * deeplink and session builders return null when that leaves the map empty. Session tracking is
 * stateful: the start event stores a new UUID in workingSessionId and registers itself through
 * addEnterAppEventToMap. The stop event later reads that id, asks for the time since the matching
 * start event, and removes the start entry.
 */
package com.jaldevan.balthazar.android.core.appEvents

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.model.LibraryBox
import java.util.Date
import java.util.UUID
import kotlin.math.max

private const val TYPE_VIEW_VIDEO_INTRO = "welcomeVideo"
private const val TYPE_BOX_CLICKED = "boxClicked"
private const val TYPE_APP_SESSION_STOPPED = "SessionStop"
private const val TYPE_CUSTOMER_BANNER_CLICKED = "categoryCustomerClicked"
private const val PARAM_CATEGORY_ID = "CategoryId"
private const val PARAM_SPONSORID = "SponsorId"
/**
 * PARAM_DEEPLINK_URL and PARAM_URL hold the same key, so either one writes the Url entry.
 */
private const val PARAM_DEEPLINK_URL = "Url"
private const val PARAM_ELAPSED_TIME = "ElapsedTime"
private const val PARAM_SESSION_DURATION = "TimeSession"
private const val PARAM_DEEPLINK = "Deeplink"
private const val PARAM_URL = "Url"
private const val PARAM_LIBRARY_BOX_SECTION = "SectionLibrary"
/**
 * Both session events store the session id under this key. The stop event also passes it to the
 * elapsed-time lookup to find its start event.
 */
const val PARAM_SESSION_ID = "SessionId"
const val TYPE_DEEPLINK = "deeplink"
const val TYPE_APP_SESSION_STARTED = "SessionStart"
const val TYPE_RESULT_VIEWED = "result"
const val TYPE_RANKING_VIEWED = "ranking"
const val TYPE_FAVORITES_VIEWED = "favorite"
const val TYPE_TAB_FOR_YOU = "forYou"
const val TYPE_TAB_COURSEANDQUIZ_VIEWED = "subjects"
const val TYPE_TAB_MY_FUTURE_VIEWED = "avenir"
const val TYPE_TAB_COACHING_VIEWED = "coaching"
const val TYPE_TAB_NOMAD_PLUS = "nomadPlus"

/**
 * Always returns an event, with no education data; the elapsed time is stored as given, in
 * seconds.
 */
fun AppEventsService.createViewIntroVideo(elapsedTimeInSeconds: Int): AppEvent {
    return AppEvent(
        eventType = TYPE_VIEW_VIDEO_INTRO,
        associatedModel = AppEventAssociatedModel.ACTION,
        contentId = getSafeContentId(null),
        libraryBookId = null,
        eventData = mutableMapOf<String, Any>(PARAM_ELAPSED_TIME to elapsedTimeInSeconds),
        eventDate = Date()
    )
}

fun AppEventsService.createCustomerBannerClicked(customerCategory: Category?): AppEvent? {
    customerCategory ?: return null

    // CategoryId is always present, as an empty string when the id is null. The sponsor id and web
    // link are added only when non-empty.
    val data = mutableMapOf<String, Any>(PARAM_CATEGORY_ID to (customerCategory.id ?: ""))
    if(!TextUtils.isEmpty(customerCategory.customerSponsorId)) {
        data[PARAM_SPONSORID] = customerCategory.customerSponsorId!!
    }
    if(!TextUtils.isEmpty(customerCategory.customerWebLink)) {
        data[PARAM_DEEPLINK_URL] = customerCategory.customerWebLink!!
    }

    // A customer sponsor info id ties the event to SPONSORINFO, with that id as the content id.
    // Without one, the event goes to GAD.
    return if(!TextUtils.isEmpty(customerCategory.customerSponsorInfoId)) {
        AppEvent(
            eventType = TYPE_CUSTOMER_BANNER_CLICKED,
            associatedModel = AppEventAssociatedModel.SPONSORINFO,
            contentId = customerCategory.customerSponsorInfoId,
            libraryBookId = null,
            eventData = data,
            eventDate = Date(),
        )
    } else if(!data.isEmpty()) {
        AppEvent(
            eventType = TYPE_CUSTOMER_BANNER_CLICKED,
            associatedModel = AppEventAssociatedModel.GAD,
            contentId = AppEventAssociatedModel.GAD.apiValue,
            libraryBookId = null,
            eventData = data,
            eventDate = Date(),
        )
    } else { null }
}

fun AppEventsService.createLibraryBoxClicked(libraryBox: LibraryBox?): AppEvent? {
    // Both a box and a section id are required. The section id becomes the SectionLibrary entry
    // and the box id becomes the content id.
    if(libraryBox == null || TextUtils.isEmpty(libraryBox.appEventSectionId)) {
        return null
    }

    return AppEvent(
        eventType = TYPE_BOX_CLICKED,
        associatedModel = AppEventAssociatedModel.LIBRARY_BOX,
        contentId = libraryBox.id,
        libraryBookId = null,
        eventData = mutableMapOf<String, Any>(PARAM_LIBRARY_BOX_SECTION to libraryBox.appEventSectionId!!),
        eventDate = Date()
    )
}

fun AppEventsService.createSimplePageViewedEvent(eventType: String?, libraryBookId: String?): AppEvent? {
    // Only an empty event type stops this builder. The event is made even if no education data was
    // added, and libraryBookId passes through unchanged.
    if(TextUtils.isEmpty(eventType)) {
        return null
    }

    val data = mutableMapOf<String, Any>()
    addLevelOfEducationData(data)

    return AppEvent(
        eventType = eventType,
        associatedModel = AppEventAssociatedModel.VIEW,
        contentId = getSafeContentId(null),
        libraryBookId = libraryBookId,
        eventData = data,
        eventDate = Date(),
    )
}

fun AppEventsService.createDeeplinkOpenedEvent(deeplinkUrl: String?): AppEvent? {
    // Only null is rejected, so an empty URL is still recorded.
    if(deeplinkUrl == null) {
        return null
    }

    val data = mutableMapOf<String, Any>()
    addLevelOfEducationData(data)
    // The check runs before the URL is added, so it reflects only the education data. Without that
    // data, no deeplink event is made.
    if(data.isEmpty()) {
        return null
    }
    data[PARAM_DEEPLINK_URL] = deeplinkUrl

    return AppEvent(
        eventType = TYPE_DEEPLINK,
        associatedModel = AppEventAssociatedModel.VIEW,
        contentId = getSafeContentId(null),
        libraryBookId = null,
        eventData = data,
        eventDate = Date(),
    )
}

fun AppEventsService.createAppStartSessionEvent(): AppEvent? {
    val data = mutableMapOf<String, Any>()
    addLevelOfEducationData(data)
    // No session starts without education data, and returning here leaves workingSessionId
    // unchanged.
    if(data.isEmpty()) {
        return null
    }

    // A new id for each start, stored on the service so the stop event can match this session
    // later.
    workingSessionId = UUID.randomUUID().toString()
    data[PARAM_SESSION_ID] = workingSessionId

    return AppEvent(
        eventType = TYPE_APP_SESSION_STARTED,
        associatedModel = AppEventAssociatedModel.APP_SESSION,
        contentId = getSafeContentId(null),
        libraryBookId = null,
        eventData = data,
        eventDate = Date(),
    ).apply {
        // Registers the start event so the stop event can later look it up by type and content id.
        addEnterAppEventToMap(this)
    }
}

fun AppEventsService.createAppStopSessionEvent(): AppEvent? {
    // Without a working session id there is nothing to match.
    if(workingSessionId.isEmpty()) {
        return null
    }

    // Captured once, so the measured duration and the event date use the same instant.
    val exitingDate = Date()
    val currentSessionId = workingSessionId
    val safeContentId = getSafeContentId(null)
    // Looks up the start event by type, content id and session id. No match returns null;
    // otherwise the duration becomes a Float.
    val elapsedDuration = getElapsedTimeBetweenEnterAndExitEvents(exitingDate, TYPE_APP_SESSION_STARTED, safeContentId, currentSessionId, PARAM_SESSION_ID)
        ?.toFloat()
        ?: return null

    val data = mutableMapOf<String, Any>()
    addLevelOfEducationData(data)
    // This return, like those above, comes before removeEnterEventFromMap, so the start entry
    // stays registered.
    if(data.isEmpty()) {
        return null
    }

    data[PARAM_SESSION_ID] = currentSessionId
    // Clamped at zero: for example, a computed -1.5 is stored as 0.0, while 42.0 stays 42.0.
    data[PARAM_SESSION_DURATION] = max(0f, elapsedDuration)

    // Removed only once every check has passed and the event is sure to be built.
    removeEnterEventFromMap(TYPE_APP_SESSION_STARTED, safeContentId)

    return AppEvent(
        eventType = TYPE_APP_SESSION_STOPPED,
        associatedModel = AppEventAssociatedModel.APP_SESSION,
        contentId = safeContentId,
        libraryBookId = null,
        eventData = data,
        eventDate = exitingDate
    )
}
