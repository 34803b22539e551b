/*
 * Moshi maps a ranking entry's JSON onto nullable strings.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiRankingItem {
    var label: String? = null
    var mediaId: String? = null
    var name: String? = null
    /**
     * Moshi skips this transient field, so it stays -1 until code assigns a rank.
     */
    @Transient
    var rankDisplay = -1
}
