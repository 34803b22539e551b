/*
 * Moshi's generated adapter reads ranking footer JSON into these nullable text fields, which stay
 * null when a key is missing.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiRankingFooter {
    var content: String? = null
    var shareButtonLabel: String? = null
    var shareText: String? = null
}
