package com.jaldevan.balthazar.android.appEvents.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import java.util.Date

/**
 * One tracked event. appId, appVersion and member are filled in by AppEventsService just before
 * the event is stored.
 */
@Parcelize
data class AppEvent(
    var appId: String? = null,
    var appVersion: String? = null,
    var libraryBookId: String? = null,
    var associatedModel: AppEventAssociatedModel? = null,
    var member: String? = null,
    var contentId: String? = null,
    var eventType: String? = null,
    var eventData: @RawValue MutableMap<String, Any>? = null,
    var eventDate: Date? = null
) : Parcelable {

    companion object {

        /**
         * Keeps the first of equal events, in order.
         */
        @JvmStatic
        fun getDistinctAppEvents(appEvents: List<AppEvent>): List<AppEvent> {
            return appEvents.distinct()
        }
    }
}
