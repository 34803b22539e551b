package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter for this class. A field whose key is missing from the JSON stays
 * null.
 */
@JsonClass(generateAdapter = true)
class ApiChampionshipDivision {
    var icon: String? = null
    var title: String? = null
}
