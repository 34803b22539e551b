/*
 * Moshi entity, with a generated adapter, for one child of a preferences box: its name and type.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiPreferenceBoxChild {
    @Json
    var name: String? = null

    @Json
    var type: String? = null
}
