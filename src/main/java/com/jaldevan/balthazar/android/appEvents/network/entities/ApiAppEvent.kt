/*
 * Carries an app event in the shape of the backend JSON, with a Moshi adapter generated from the
 * annotations. Each @Json name fixes its key, so renaming a property leaves the JSON unchanged.
 * Every field is nullable and defaults to null, and so are eventData values.
 */
package com.jaldevan.balthazar.android.appEvents.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Network object of an app event; eventDate is an ISO 8601 string.
 */
@JsonClass(generateAdapter = true)
class ApiAppEvent {
    @Json(name = "appId")
    var appId: String? = null
    @Json(name = "appVersion")
    var appVersion: String? = null
    @Json(name = "associatedModel")
    var associatedModel: String? = null
    @Json(name = "contentId")
    var contentId: String? = null
    @Json(name = "eventData")
    var eventData: Map<String, Any?>? = null
    @Json(name = "eventDate")
    var eventDate: String? = null
    @Json(name = "eventType")
    var eventType: String? = null
    @Json(name = "libraryBookId")
    var libraryBookId: String? = null
    @Json(name = "member")
    var member: String? = null
}
