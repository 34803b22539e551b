/*
 * Builds analytics events for share actions on AppEventsService, mapping a SharingType, a parent
 * category and a discipline into a string-keyed eventData map with fixed keys such as Type, Toward
 * and ContentType. createShareAppEvent picks the content type and target, and
 * buildShareClickedAppEvent fills the map and creates the shareClicked AppEvent. The other
 * functions either reuse that builder or copy its result with a different eventType. The
 * parent-email variants also rewrite Toward in the same map.
 */
package com.jaldevan.balthazar.android.core.appEvents

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import java.util.Date

private const val EVENT_TYPE_SHARE_TYPE_SHARE_CLICKED = "shareClicked"
private const val EVENT_TYPE_SHARE_TYPE_SHARE_COMPLETED = "shareCompleted"
private const val PARAM_SHARE_TYPE = "Type"
private const val PARAM_SHARE_TARGET = "Toward"
private const val PARAM_PARENT_ID = "ParentId"
private const val PARAM_PARENT_TYPE = "ParentType"
private const val PARAM_CONTENT_TYPE = "ContentType"
private const val PARAM_DISCIPLINE = "Discipline"

/**
 * Create a shareClicked AppEvent.
 *
 * @return An instance of AppEvent of type SHARE or null if something is missing / invalid.
 */
fun AppEventsService.createShareAppEvent(contentId: String?, shareType: SharingType?, parentCategory: Category?, parentDiscipline: Category?): AppEvent? {
    var contentType = ""
    var shareTarget = ""
    val eventData = mutableMapOf<String, Any>()
    if (shareType == null) {
        return null
    } else if (SharingType.APPLICATION == shareType || SharingType.APPLICATION_AS_PARENT == shareType) {
        contentType = "app"
    } else if (SharingType.TEST_ORIENTATION_RESULTS == shareType) {
        contentType = "testOrientation"
    } else if (SharingType.MEMBER_RANKING == shareType) {
        shareTarget = "classmates"
        contentType = "ranking"
    } else if (SharingType.SNAP_RANKING == shareType) {
        shareTarget = "snap"
        contentType = "ranking"
    } else if (SharingType.COURSE == shareType) {
        contentType = "post"
    } else if (SharingType.CHAPTER == shareType) {
        contentType = "chapter"
    } else if (SharingType.RESULT_EXERCISE == shareType || SharingType.RESULT_EXERCISE_RANDOM_GLOABAL == shareType || SharingType.RESULT_EXERCISE_RANDOM_FOR_DISCIPLINE == shareType) {
        eventData[PARAM_SHARE_TYPE] = "resultExercise"
        shareTarget = "friends"
        contentType = "exercise"
    } else {
        shareTarget = "unknown"
    }
    return buildShareClickedAppEvent(contentType, shareTarget, eventData, contentId, parentCategory, parentDiscipline)
}

fun AppEventsService.buildShareClickedAppEvent(contentType: String?,
                                               target: String?,
                                               eventData: MutableMap<String, Any>,
                                               contentId: String?,
                                               parentCategory: Category?,
                                               parentDiscipline: Category?): AppEvent? {
    // A missing content type stops here before the caller's map is touched, so a rejected call
    // adds no keys to it.
    if (TextUtils.isEmpty(contentType)) {
        return null
    }
    if (!TextUtils.isEmpty(target)) {
        eventData[PARAM_SHARE_TARGET] = target ?: "unknown"
    }
    var spaceId: String? = null
    // Category.appId becomes the event's appId, so events without a parent category carry a null
    // appId.
    if (parentCategory != null) {
        eventData[PARAM_PARENT_ID] = parentCategory.id() ?: ""
        eventData[PARAM_PARENT_TYPE] = getParentTypeForContent(parentCategory)
        spaceId = parentCategory.appId
    }
    if (!TextUtils.isEmpty(if (parentDiscipline != null) parentDiscipline.id() else null)) {
        eventData[PARAM_DISCIPLINE] = parentDiscipline!!.id() ?: ""
    }
    // ContentType is written after addLevelOfEducationData. That means it replaces any ContentType
    // already in the map, whether the caller put it there or that call did.
    addLevelOfEducationData(eventData)
    eventData[PARAM_CONTENT_TYPE] = contentType ?: ""
    return AppEvent(
            associatedModel = AppEventAssociatedModel.SHARE,
            appId = spaceId,
            contentId = getSafeContentId(contentId),
            eventType = EVENT_TYPE_SHARE_TYPE_SHARE_CLICKED,
            eventData = eventData,
            eventDate = Date()
    )
}

/**
 * Returns null for null input. Otherwise it keeps every field of the clicked event except
 * eventType, which becomes "shareCompleted".
 */
fun AppEventsService.getCompletedShareAppEvent(shareClickedAppEvent: AppEvent?): AppEvent? {
    return shareClickedAppEvent?.copy(eventType = EVENT_TYPE_SHARE_TYPE_SHARE_COMPLETED)
}

/**
 * Moves the caller's ContentType into Type before the builder overwrites ContentType. Example:
 * {ContentType: "video"} ends as Type "video", ContentType "contentLockScreen", Toward "unknown".
 * With no ContentType, Type becomes "".
 */
fun AppEventsService.createContentLockedShareAppEvent(contentId: String?, eventData: MutableMap<String, Any>): AppEvent? {
    val shareType = eventData[PARAM_CONTENT_TYPE]
    eventData[PARAM_SHARE_TYPE] = shareType ?: ""
    return buildShareClickedAppEvent("contentLockScreen", "unknown"
            , eventData, contentId, null, null)
}

fun AppEventsService.createCustomShareClickedAppEvent(appEventType: String?, appEventContentType: String?): AppEvent? {
    if (appEventType == null || appEventType.isEmpty()) {
        return null
    }
    val eventData = mutableMapOf<String, Any>()
    addLevelOfEducationData(eventData)
    // With an empty or null content type, the event holds only the level-of-education data, and
    // appEventType is not recorded.
    if (appEventContentType != null && appEventContentType.isNotEmpty()) {
        eventData[PARAM_SHARE_TYPE] = appEventType
        eventData[PARAM_CONTENT_TYPE] = appEventContentType
    }
    return AppEvent(
            appId = null,
            associatedModel = AppEventAssociatedModel.SHARE,
            contentId = getSafeContentId(null),
            eventType = EVENT_TYPE_SHARE_TYPE_SHARE_CLICKED,
            eventData = eventData,
            eventDate = Date()
    )
}

/**
 * Returns null whenever createShareAppEvent does. isForced only chooses between the two event-type
 * names.
 */
fun AppEventsService.createSendParentEmailOpenedAppEvent(contentId: String?, shareType: SharingType?, parentCategory: Category?, parentDiscipline: Category?, isForced: Boolean): AppEvent? {
    var event = createShareAppEvent(contentId, shareType, parentCategory, parentDiscipline)
    if (event != null) {
        val eventType = if (isForced) "forcedOpenSendParentInfo" else "openSendParentInfo"
        // apply edits the existing eventData map in place, so Toward "parents" replaces a target
        // such as "friends" set by the builder. A null map stays null.
        event = event.copy(eventType = eventType, eventData = event.eventData?.apply {
            this[PARAM_SHARE_TARGET] = "parents"
        })
    }
    return event
}

fun AppEventsService.createSendParentEmailSentAppEvent(contentId: String?, shareType: SharingType?, parentCategory: Category?, parentDiscipline: Category?): AppEvent? {
    var event = createShareAppEvent(contentId, shareType, parentCategory, parentDiscipline)
    if (event != null) {
        // Same rewrite as the opened event, with the fixed type "sentParentInfo".
        event = event.copy(eventType = "sentParentInfo", eventData = event.eventData?.apply {
            this[PARAM_SHARE_TARGET] = "parents"
        })
    }
    return event
}
