/*
 * Holds one sponsor-info record as Moshi decodes it from JSON, on top of the properties inherited
 * from ApiMyFutureItem. Every property declared here is a mutable var with a default value, so a
 * field that is absent from the payload keeps that default.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiSponsorInfo : ApiMyFutureItem() {
    /**
     * Defaults to an empty list rather than null, so it is non-null even when the payload omits
     * it. The other list properties stay null when absent.
     */
    var medias: List<ApiChild> = ArrayList()
    /**
     * This and the other Boolean flags default to false when the key is missing.
     */
    var brochureActivated: Boolean = false
    var callActivated: Boolean = false
    var campusArray: List<ApiCampus?>? = null
    var contents: List<ApiSponsorInfoContent?>? = null
    var displayFirstPosition: Boolean = false
    var displayUrlLabel: String? = null
    var domains: List<ApiDomain>? = null
    var excerpt: String? = null
    var exercise : String? = null
    var exerciseTitle : String? = null
    var figures: List<ApiSponsorInfoFigure?>? = null
    var form: String? = null
    var name: String? = null
    var openURLinExternalBrowser : Boolean = false
    var publishState: String? = null
    var sponsorInfoType: String? = null
    var sponsorsArray: List<ApiSponsorId?>? = null
    var title: String? = null
    var shareText: String? = null
    var url: String? = null
    var type: String? = null
    var tags: List<String>? = null
    var schoolBasketMedia : ApiMedia? = null
    var shareButtonLabel : String? = null
    var emailDeliverableCheckEnabled : Boolean = false
    var whatsappUrl : String? = null
    var messengerUrl : String? = null

    var displayColor : String? = null
    var forceDisplayOfUrl : Boolean = false
}
