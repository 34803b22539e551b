/*
 * Moshi's generated adapter fills these nullable strings from the ranking share JSON, and any key
 * the payload leaves out stays null.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiRankingSnapchatShare {
    var buttonLabel: String? = null
    var rankingIndicator: String? = null
    var shareTextBottom: String? = null
    var shareTextTop: String? = null
}
