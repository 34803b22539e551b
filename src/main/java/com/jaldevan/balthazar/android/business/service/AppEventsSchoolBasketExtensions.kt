/*
 * Builds AppEvent records for the school basket flow as extension functions on AppEventsService,
 * each stamped with the current Date and a fixed event type string from the private constants
 * below. Every builder except the last tags its event with the SCHOOL_BASKET model and takes its
 * content id from getSafeContentId(null). The sponsor info builder instead returns one SPONSORINFO
 * event per distinct id. Event data is either null or a LinkedHashMap keyed by the PARAM
 * constants, and these functions only build events without sending or storing them.
 */
package com.jaldevan.balthazar.android.business.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import java.util.Date

fun AppEventsService.createSchoolBasketOpenedAppEvent(): AppEvent {
    return AppEvent(associatedModel = AppEventAssociatedModel.SCHOOL_BASKET,
        eventType = TYPE_SCHOOL_BASKET_OPENED,
        eventData = null,
        eventDate = Date(),
        contentId = getSafeContentId(null))
}

/**
 * Records one like or dislike on a sponsor card, with the card's position and the ids that are
 * known.
 */
fun AppEventsService.createSchoolBasketMemberChoiceAppEvent(
    mediaId: String?,
    sponsorIndex: Int,
    sponsorInfoId: String?,
    isLiked: Boolean
): AppEvent {
    return AppEvent(associatedModel = AppEventAssociatedModel.SCHOOL_BASKET,
        eventType = TYPE_SCHOOL_BASKET_MEMBER_CHOICE,
        eventData = LinkedHashMap<String, Any>().apply {
            // A null id is left out of the map rather than stored, because the map's values are
            // typed as non-null Any.
            mediaId?.let { this[PARAM_MEDIA_ID] = it }
            sponsorInfoId?.let { this[PARAM_SPONSOR_INFO_ID] = it }
            // Position is 1-based, so a sponsorIndex of 0 is recorded as 1.
            this[PARAM_POSITION] = sponsorIndex + 1
            // The Boolean is stored as the string "like" or "dislike", not as true or false.
            this[PARAM_USER_CHOICE] = if (isLiked) "like" else "dislike"
        }, eventDate = Date(), contentId = getSafeContentId(null))
}

fun AppEventsService.createSchoolBasketSelectionInterruptedAppEvent(sponsorIndex: Int): AppEvent {
    return AppEvent(associatedModel = AppEventAssociatedModel.SCHOOL_BASKET,
        eventType = TYPE_SCHOOL_BASKET_SELECTION_INTERRUPTED,
        eventData = LinkedHashMap<String, Any>().apply {
            // Same 1-based rule as the member choice event, so index 2 is recorded as Position 3.
            this[PARAM_POSITION] = sponsorIndex + 1
        }, eventDate = Date(), contentId = getSafeContentId(null))
}

fun AppEventsService.createSchoolBasketContactOpenedAppEvent(): AppEvent {
    return AppEvent(associatedModel = AppEventAssociatedModel.SCHOOL_BASKET,
        eventType = TYPE_SCHOOL_BASKET_CONTACT_OPENED,
        eventData = null,
        eventDate = Date(),
        contentId = getSafeContentId(null))
}

fun AppEventsService.createSchoolBasketLeadOpenedAppEvent(): AppEvent {
    return AppEvent(
        associatedModel = AppEventAssociatedModel.SCHOOL_BASKET,
        eventType = TYPE_SCHOOL_BASKET_LEAD_OPENED,
        eventData = null,
        eventDate = Date(),
        contentId = getSafeContentId(null)
    )
}

fun AppEventsService.createSchoolBasketLeadUpdateAppEvent(): AppEvent {
    return AppEvent(associatedModel = AppEventAssociatedModel.SCHOOL_BASKET,
        eventType = TYPE_SCHOOL_BASKET_LEAD_UPDATE,
        eventData = null,
        eventDate = Date(),
        contentId = getSafeContentId(null))
}

fun AppEventsService.createSchoolBasketLeadValidatedAppEvent(): AppEvent {
    return AppEvent(associatedModel = AppEventAssociatedModel.SCHOOL_BASKET,
        eventType = TYPE_SCHOOL_BASKET_LEAD_VALIDATED,
        eventData = null,
        eventDate = Date(),
        contentId = getSafeContentId(null))
}

fun AppEventsService.createSchoolBasketResumeOpenedAppEvent(): AppEvent {
    return AppEvent(associatedModel = AppEventAssociatedModel.SCHOOL_BASKET,
        eventType = TYPE_SCHOOL_BASKET_RESUME_OPENED,
        eventData = null,
        eventDate = Date(),
        contentId = getSafeContentId(null))
}

fun AppEventsService.createSchoolBasketResumeSponsorClickedAppEvent(sponsorInfoId: String?): AppEvent {
    return AppEvent(
        associatedModel = AppEventAssociatedModel.SCHOOL_BASKET,
        eventType = TYPE_SCHOOL_BASKET_RESUME_SPONSOR_CLICKED,
        eventData = LinkedHashMap<String, Any>().apply {
            // When sponsorInfoId is null the event carries an empty map, not null event data.
            sponsorInfoId?.let { this[PARAM_SPONSOR_INFO_ID] = it }
        }, eventDate = Date(), contentId = getSafeContentId(null))
}

fun AppEventsService.createSponsorInfoSchoolBasketDisplayedAppEvents(sponsorinfoIds: List<String>): List<AppEvent> {
    // toSet drops duplicates and keeps first-seen order, so ["a", "b", "a"] gives two events, for
    // "a" then "b".
    val sponsorinfoIdsSet = sponsorinfoIds.toSet()
    return sponsorinfoIdsSet.map {
        // The sponsor info id itself is the contentId here, and each event gets its own Date taken
        // while mapping.
        AppEvent(associatedModel = AppEventAssociatedModel.SPONSORINFO,
            eventType = TYPE_SCHOOL_BASKET_SPONSORINFO_DISPLAYED,
            eventData = null,
            eventDate = Date(),
            contentId = it)
    }
}

/**
 * These strings become eventType values, so renaming one changes the name under which that event
 * is recorded.
 */
private const val TYPE_SCHOOL_BASKET_CONTACT_OPENED = "showedSchoolAcceptanceChangePage"
private const val TYPE_SCHOOL_BASKET_OPENED = "opened"
private const val TYPE_SCHOOL_BASKET_MEMBER_CHOICE = "memberChoice"
private const val TYPE_SCHOOL_BASKET_SELECTION_INTERRUPTED = "schoolSelectionInterrupted"
private const val TYPE_SCHOOL_BASKET_LEAD_OPENED = "showedUserProfileConfirmPage"
private const val TYPE_SCHOOL_BASKET_LEAD_UPDATE = "userProfileConfirmPageChangeButtonClicked"
private const val TYPE_SCHOOL_BASKET_LEAD_VALIDATED = "userProfileConfirmPageConfirmButtonClicked"
private const val TYPE_SCHOOL_BASKET_RESUME_OPENED = "showedConfirmPage"
private const val TYPE_SCHOOL_BASKET_RESUME_SPONSOR_CLICKED = "confirmPageSponsorInfoOpened"

private const val TYPE_SCHOOL_BASKET_SPONSORINFO_DISPLAYED = "schoolBasketSponsorInfoViewed"
/**
 * Keys used in eventData maps; they are case-sensitive strings written exactly as shown.
 */
private const val PARAM_MEDIA_ID = "MediaId"
private const val PARAM_POSITION = "Position"
private const val PARAM_SPONSOR_INFO_ID = "SponsorInfoId"
private const val PARAM_USER_CHOICE = "UserChoice"
