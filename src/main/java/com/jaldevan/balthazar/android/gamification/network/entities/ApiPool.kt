/*
 * Mutable holder for a pool response. Its initial values stay in place whenever the JSON adapter
 * finds a key missing.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiPool {
    var memberId: String? = null
    var divisionName: String? = null
    var positionInPool: Int? = 0
    var positionIndicator: String? = null
    var icon: String? = null
    /**
     * Non-null, so the adapter rejects a JSON null here but leaves 0 when the key is absent.
     */
    var secondsLeft: Long = 0
    var ranks: List<ApiPoolRank>? = emptyList()
    var labels: ApiPoolLabels? = null
    var divisions: List<ApiChampionshipDivision>? = emptyList()
    var poolUpdateTitle: String? = null
    var poolUpdateDescription: String? = null
    var poolUpdateIcon: String? = null
    var emptyTitle: String? = null
    var emptyIcon: String? = null
}
