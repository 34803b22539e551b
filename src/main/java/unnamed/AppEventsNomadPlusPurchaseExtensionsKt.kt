/*
 * Builds analytics AppEvent records tied to the subscription model for two cases: a placement
 * being loaded and a purchase being cancelled. Each builder returns null when placementId is null
 * or empty. Otherwise it starts a parameter map with addLevelOfEducationData, adds its own keys,
 * and stamps the event with the current Date. The two placement-loaded builders share one event
 * type and differ only in their extra parameters.
 */
package unnamed

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.model.content.ContentType
import java.util.Date

fun AppEventsService.createFentenoPlacementLoadedEvent(placementId: String?, fromUserClick: Boolean, sourceScreen: String?): AppEvent? {
    if (placementId.isNullOrEmpty()) {
        return null
    }
    val params = mutableMapOf<String, Any>()
    addLevelOfEducationData(params)
    params[PARAM_FROM_USER_CLICK] = fromUserClick
    // Source is added only when it is non-null and non-empty.
    sourceScreen?.takeIf(String::isNotEmpty)?.let { params[PARAM_SOURCE] = it }

    return AppEvent(
        associatedModel = AppEventAssociatedModel.SUBSCRIPTION,
        contentId = getSafeContentId(placementId),
        eventType = TYPE_FENTENO_PLACEMENT_LOADED,
        eventData = params,
        eventDate = Date()
    )
}

/**
 * Uses the same event type as createFentenoPlacementLoadedEvent and adds the lock-screen
 * details.
 */
fun AppEventsService.createLockScreenFentenoPlacementLoadedEvent(
    placementId: String?, fromUserClick: Boolean, lockScreenType: ContentType?, lockScreenContentId: String?
): AppEvent? {
    if (placementId.isNullOrEmpty()) {
        return null
    }
    val params = mutableMapOf<String, Any>()
    addLevelOfEducationData(params)
    params[PARAM_FROM_USER_CLICK] = fromUserClick
    lockScreenContentId?.let { params[PARAM_LOCK_SCREEN_CONTENT_ID] = it }
    lockScreenType?.let {
        // Groups content types into lock-screen labels; for example, both ANNALS and
        // PRACTICE_ANNAL give "Annal". Any unlisted type gives null, and then no LockScreenSource
        // key is written.
        val challengerContent = when (lockScreenType) {
            ContentType.COURSE, ContentType.CONTENT_PDF, ContentType.EXPLICATION_LINEAIRE, ContentType.EXPRESS_CORRECTION -> "Post"
            ContentType.EXERCISE -> "Quiz"
            ContentType.EXERCISE_RETRY -> "RetryExercise"
            ContentType.ANNALS, ContentType.PRACTICE_ANNAL -> "Annal"
            ContentType.ESSENTIAL -> "Essential"
            ContentType.CHALLENGE -> "Challenge"
            ContentType.PRACTICE -> "Practice"
            ContentType.ADAPTIVE -> "AdaptiveReco"
            else -> null
        }
        challengerContent?.takeIf(String::isNotEmpty)?.let { params[PARAM_LOCK_SCREEN_SOURCE] = it }
    }

    return AppEvent(
        associatedModel = AppEventAssociatedModel.SUBSCRIPTION,
        contentId = getSafeContentId(placementId),
        eventType = TYPE_FENTENO_PLACEMENT_LOADED,
        eventData = params,
        eventDate = Date()
    )
}

/**
 * For plan "yearly", price 4.99 and currency null, the data holds Source "fentenoApp", PlanId
 * "yearly", Currency "" and Price 4.99, plus the education entries.
 */
fun AppEventsService.createPurchaseCancelledEvent(placementId: String?, plan: String?, price: Float?, currency: String?): AppEvent? {
    if (placementId.isNullOrEmpty()) {
        return null
    }

    val params = mutableMapOf<String, Any>()
    addLevelOfEducationData(params)
    params[PARAM_SOURCE] = VALUE_PARAM_SOURCE_APP
    // PlanId and Currency are always present, as an empty string when null, while Price is left
    // out entirely when null.
    params[PARAM_PLAN_ID] = plan ?: ""
    params[PARAM_CURRENCY] = currency ?: ""
    price?.let { params[PARAM_PRICE] = it }

    return AppEvent(
        associatedModel = AppEventAssociatedModel.SUBSCRIPTION,
        contentId = getSafeContentId(placementId),
        eventType = TYPE_FENTENO_PURCHASE_CANCELED,
        eventData = params,
        eventDate = Date()
    )
}

/**
 * Event type values and the keys used in eventData; they are private, so only these builders use
 * them.
 */
private const val TYPE_FENTENO_PLACEMENT_LOADED = "placementLoaded"
private const val TYPE_FENTENO_PURCHASE_CANCELED = "purchaseCanceled"
private const val PARAM_FROM_USER_CLICK = "TriggeredByUser"
private const val PARAM_SOURCE = "Source"
private const val PARAM_LOCK_SCREEN_CONTENT_ID = "LockScreenContentId"
private const val PARAM_LOCK_SCREEN_SOURCE = "LockScreenSource"
private const val PARAM_CURRENCY = "Currency"
private const val PARAM_PRICE = "Price"
private const val PARAM_PLAN_ID = "PlanId"
private const val VALUE_PARAM_SOURCE_APP = "fentenoApp"
