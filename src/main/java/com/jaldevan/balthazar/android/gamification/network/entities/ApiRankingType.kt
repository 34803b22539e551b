/*
 * Moshi reads ranking type entries; name and label start as empty strings, not null.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

const val RANKING_TYPE_DEFAULT = "default"

@JsonClass(generateAdapter = true)
class ApiRankingType {
    var name = ""
    var label = ""
}
