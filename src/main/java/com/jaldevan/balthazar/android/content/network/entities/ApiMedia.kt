/*
 * Holds one media entry as plain mutable properties, each nullable and null by default, so any key
 * missing from the JSON stays null. @JsonClass(generateAdapter = true) makes Moshi use the
 * generated ApiMediaJsonAdapter, whose key names match the @Json names here one for one.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiMedia {
    @Json(name = "appThumbnailUrl")
    @JvmField
    var appThumbnailUrl: String? = null

    @Json(name = "doNotForceColorization")
    @JvmField
    var doNotForceColorization: Boolean? = null

    @Json(name = "expirationDays")
    var expirationDays: Int? = null

    @Json(name = "forceSync")
    @JvmField
    var forceSync: Boolean? = null

    /**
     * The adapter still reads and writes this next to groupName, so both can arrive in the same
     * payload.
     */
    @Json(name = "group")
    @Deprecated("Replaced with property 'groupName' from apps v6.3+. Only kept for migration for now")
    @JvmField
    var group: ApiMediaGroup? = null

    @Json(name = "groupName")
    @JvmField
    var groupName: String? = null

    @Json(name = "height")
    var height: Int? = null

    @Json(name = "id")
    @JvmField
    var id: String? = null

    @Json(name = "mime")
    @JvmField
    var mime: String? = null

    @Json(name = "onDemand")
    @JvmField
    var onDemand: Boolean? = null

    @Json(name = "scaleToFit")
    @JvmField
    var scaleToFit: Boolean? = null

    @Json(name = "title")
    @JvmField
    var title: String? = null

    @Json(name = "type")
    @JvmField
    var type: String? = null

    @Json(name = "url")
    @JvmField
    var url: String? = null

    @Json(name = "urlCompressed")
    @JvmField
    var urlCompressed: String? = null

    @Json(name = "urlCompressedFallback")
    @JvmField
    var urlCompressedFallback: String? = null

    @Json(name = "width")
    var width: Int? = null

    @JsonClass(generateAdapter = true)
    @Deprecated("Obsolete.Replaced with property 'groupName' from apps v6.3+. Only kept for migration for now")
    class ApiMediaGroup {
        @Json(name = "name")
        @JvmField
        var name: String? = null

        /**
         * This no-argument constructor is what ApiMedia_ApiMediaGroupJsonAdapter calls before it
         * fills in name.
         */
        constructor()
    }
}
