package com.jaldevan.balthazar.android.business.service

import com.jaldevan.balthazar.android.analytics.model.AnalyticsConstants
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import java.util.Date

/**
 * The contact method is reported by its constant name. A null or empty sponsor info id produces no
 * event.
 */
fun AppEventsService.createSponsorInfoContactClickedAppEvent(sponsorInfoId: String?, method: AnalyticsConstants.CONTACT_METHOD): AppEvent? {
    if (sponsorInfoId.isNullOrEmpty()) {
        return null
    }
    val eventData = mutableMapOf<String, Any>(PARAM_CONTACT_METHOD to method.name)
    addLevelOfEducationData(eventData)
    return AppEvent(
        associatedModel = AppEventAssociatedModel.SPONSORINFO,
        contentId = sponsorInfoId,
        eventType = TYPE_SPONSOR_INFO_CONTACT_CLICKED,
        eventData = eventData,
        eventDate = Date()
    )
}
