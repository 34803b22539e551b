/*
 * Holds one preference entry, with Moshi mapping JSON fields by property name; locked defaults to
 * false and every other field to null.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiPreference {

    @Json
    var descriptionHTML: String? = null

    @Json
    var locked = false

    @Json
    var name: String? = null

    @Json
    var title: String? = null

    @Json
    var type: String? = null
}
