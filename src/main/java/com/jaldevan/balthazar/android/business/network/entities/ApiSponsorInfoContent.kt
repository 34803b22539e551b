/*
 * Holds one content block of a sponsor info as decoded by Moshi. Every field defaults to null
 * except the two flags, and only isContentFormatted defaults to true.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiSponsorInfoContent {
    var appEventSectionId : String? = null
    var content: String? = null
    var exercise: String? = null
    var id : String? = null
    var isContentFormatted : Boolean = true
    var media : String? = null
    var mediaPDF: String? = null
    var openURLinExternalBrowser : Boolean = false
    var parentSponsorInfo : String? = null
    var subtitle: String? = null
    var title: String? = null
    var type: String? = null
}
