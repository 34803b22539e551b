/*
 * Holds the two lists of a preferences response; both start out null and may contain null entries.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiPreferencesResponse {
    @Json
    var boxes: List<ApiPreferencesBox?>? = null

    @Json
    var preferences: List<ApiPreference?>? = null
}
