/*
 * Describes the nested "timeBomb" object of the app configuration. It holds a single nullable
 * "android" entry whose fields are all optional strings. ApiTimebombJsonAdapter and
 * ApiTimebomb_AndroidInfoJsonAdapter turn these classes into JSON and back.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Network object holding the timebomb infos.
 */
@JsonClass(generateAdapter = true)
class ApiTimebomb {

    @Json(name = "android")
    var android: AndroidInfo? = null

    /**
     * Dates and version are kept as raw strings; nothing here parses or checks their format.
     */
    @JsonClass(generateAdapter = true)
    class AndroidInfo {
        @Json(name = "cloudinary")
        var cloudinary: String? = null
        @Json(name = "description")
        var description: String? = null
        @Json(name = "enddate")
        var enddate: String? = null
        @Json(name = "startdate")
        var startdate: String? = null
        @Json(name = "title")
        var title: String? = null
        @Json(name = "url")
        var url: String? = null
        @Json(name = "version")
        var version: String? = null
    }

}
