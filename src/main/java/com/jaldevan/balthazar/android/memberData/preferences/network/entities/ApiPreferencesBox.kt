/*
 * Describes one preference box with a name, a title, a nullable isMasterBoolean that defaults to
 * false, and a nullable list of children that may themselves be null.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiPreferencesBox {
    @Json
    var children: List<ApiPreferenceBoxChild?>? = null

    @Json
    var name: String? = null

    @Json
    var title: String? = null

    @Json
    var isMasterBoolean: Boolean? = false
}
