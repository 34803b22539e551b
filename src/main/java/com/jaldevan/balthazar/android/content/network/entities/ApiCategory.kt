/*
 * Holds one category record decoded from JSON by Moshi. Every field is nullable, so a key missing
 * from the payload leaves the field at its starting value. Properties with @Json read the named
 * key, and the others read a key equal to their property name. The nested customerShare and
 * customerPopup objects are read through ApiCustomerShareJsonAdapter and
 * ApiCustomerPopupJsonAdapter.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiCategory {
    @Json(name = "id")
    var id: String? = null
    @Json(name = "appId")
    var appId: String? =null
    @Json(name = "content")
    var content: String? = null
    @Json(name = "contentType")
    var contentType: String? = null
    @Json(name = "title")
    var title: String? = null
    @Json(name = "deeplink")
    var deeplink: String? = null
    @Json(name = "children")
    var children: List<ApiChild>? = null
    @Json(name = "medias")
    var medias: List<ApiChild>? = null
    @Json(name = "lockState")
    var lockState: String? = null
    @Json(name = "libraryType")
    var libraryType: String? = null
    @Json(name = "displayType")
    var displayType: String? = null
    @Json(name = "highlightTag")
    var highlightTag: String? = null
    @Json(name = "displayColorCode")
    var displayColorCode: String? = null
    @Json(name = "seeAllButtonText")
    var seeAllButtonText: Any? = null
    @Json(name = "mediaIcon")
    var mediaIcon: String? = null
    @Json(name = "description")
    var description: String? = null
    @Json(name = "locked")
    var locked: Boolean? = null
    var customerSecondaryMedia: String? = null
    var customerWebLink: String? = null
    var cornerBannerText: String? = null
    var cornerBannerColor: String? = null
    var childrenType: String? = null
    var customerRankingType: String? = null
    var groupLabel: String? = null
    var autoVisibility: Boolean? = null
    var visibilityStartDate: String? = null
    var visibilityEndDate: String? = null
    var customerMedia: String? = null
    var customerColor: String? = null
    var customerBaseline: String? = null
    var customerSponsorInfo: String? = null
    var customerSponsorId: String? = null
    var lockedContent: String? = null
    var parentId: String? = null
    var customerShare: ApiCustomerShare? = null
    var customerPopup: ApiCustomerPopup? = null
    /**
     * This is the only field that starts non-null, so a payload without this key leaves it true
     * rather than null.
     */
    var studyContent: Boolean? = true

    var disciplineId: String? = null
    var chapterId: String? = null
    @Json(name = "annalsArray")
    var annalsArray: List<String>? = null
    @Json(name = "essentialsArray")
    var essentialsArray: List<String>? = null
    var displayHome: Boolean? = null
}
