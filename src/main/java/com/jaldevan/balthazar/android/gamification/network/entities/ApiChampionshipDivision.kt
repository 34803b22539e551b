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

    /**
     * Text shown for the division in the divisions list: its title.
     */
    val label: String?
        get() = title

    /**
     * Not read from JSON: the championship view model sets it on the member's own division, the
     * one whose title is the pool's divisionName.
     */
    @Transient
    var isCurrentDivision: Boolean = false
}
