/*
 * Moshi entity for an event as the API sends it. ApiEventMapper reads it into Event; the dates
 * stay strings until then.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonClass

/**
* API representation of an Event
*/
@JsonClass(generateAdapter = true)
class ApiEvent {
    var address: ApiAddress? = null
    var appIds: String? = null
    var campusArray: List<ApiCampus?>? = null
    var content: String? = null
    var contentType: String? = null
    var dateEnd: String? = null
    var dateStart: String? = null
    var entireDays: Boolean = false
    var externalLink: String? = null
    var form: String? = null
    var id: String? = null
    var linksToItem: List<ApiChild> = emptyList()
    var medias: List<ApiChild> = emptyList()
    /**
     * Used as the event title only when title is null.
     */
    var name: String? = null
    var publishState: String? = null
    var registrationEnabled: Boolean = false
    var registrationUrl: String? = null
    var sponsorId: String? = null
    /**
     * Read into Event.sponsorIds; entries that map to null are dropped by the mapper.
     */
    var sponsorsArray: List<ApiSponsorId?>? = null
    var tags: Any? = null
    var title: String? = null
    var type: String? = null
}
